/*
 * Bottom-anchored, full-width dialog that lists share actions in a horizontal RecyclerView. The
 * constructor builds the action list from AdDataManager's configured types, trimmed to supported,
 * unique entries, or uses a fixed default list when the configuration is empty. onCreate inflates
 * the layout and copies the list into a ShareAdapter; tapping an action passes its type to the
 * OnShareListener and dismisses the dialog. The cancel views also dismiss it, and dismiss clears
 * the listener, so setListener must be called again before the dialog is shown again.
 */
package com.bytedance.sdk.dp.proguard.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享弹窗
 *
 */
public class ShareDialog extends Dialog {

    private RecyclerView recyclerView;
    private ShareAdapter adapter;
    private List<String> shareTypes;
    private OnShareListener listener;
    private View cancelButton;
    private TextView cancelTextView;

    public static ShareDialog create(Context context) {
        return new ShareDialog(context);
    }

    /**
     * Share types are computed here, before onCreate, so the set*Visible methods can still trim
     * the list before the views copy it.
     */
    public ShareDialog(@NonNull Context context) {
        super(context, R.style.ttdp_draw_share_dialog_style);
        initShareTypes();
    }

    public void setListener(OnShareListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdp_draw_share_layout);
        if (getWindow() != null) {
            try {
                // A failure to set the animation is ignored, and the dialog still opens.
                getWindow().setWindowAnimations(R.style.ttdp_animation_share_style);
            } catch (Throwable e) {
                // ignore
            }
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initViews();
    }

    private void initShareTypes() {
        // Copied into a new list, so filtering and the set*Visible removals never touch the list
        // AdDataManager returned.
        shareTypes = new ArrayList<>(AdDataManager.getInstance().getShareTypes());
        // Defaults are used only when the configured list is empty; a non-empty list whose entries
        // are all unsupported ends up empty.
        if (!shareTypes.isEmpty()) {
            filterShareTypes(shareTypes);
        } else {
            shareTypes = defaultShareTypes();
        }
    }

    private void filterShareTypes(@NonNull List<String> shareTypes) {
        // Filters in place, keeping supported types in first-seen order and dropping repeats:
        // [dislike, foo, dislike, report] becomes [dislike, report].
        List<String> tempTypes = new ArrayList<>(shareTypes);
        shareTypes.clear();
        for (int i = 0; i < tempTypes.size(); i++) {
            String t = tempTypes.get(i);
            if (ShareHelper.TypeChecker.isSupportedType(t) && !shareTypes.contains(t)) {
                shareTypes.add(t);
            }
        }
    }

    private List<String> defaultShareTypes() {
        List<String> list = new ArrayList<>();
        list.add(ShareHelper.REPORT);
        list.add(ShareHelper.COPY_LINK);
        list.add(ShareHelper.DISLIKE);
        list.add(ShareHelper.PRIVACY_SETTING);
        return list;
    }

    private void initViews() {
        cancelButton = findViewById(R.id.ttdp_share_layout_cancel1);
        cancelTextView = findViewById(R.id.ttdp_share_layout_cancel2);
        cancelButton.setOnClickListener(dismissListener);
        cancelTextView.setOnClickListener(dismissListener);
        recyclerView = findViewById(R.id.ttdp_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new ShareAdapter(
                getContext(), new ShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String type) {
                // The listener is called before dismiss because dismiss sets it to null.
                if (listener != null) {
                    listener.onItemClick(type);
                }
                dismiss();
            }
        }
        );
        // The adapter gets its own copy, so set*Visible calls made after onCreate change
        // shareTypes but not the items shown.
        List<Object> items = new ArrayList<>();
        items.addAll(shareTypes);
        adapter.addItems(items);
        recyclerView.setAdapter(adapter);
    }

    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public interface OnShareListener {

        /**
         * 分享
         *
         * @param type 分享渠道
         */
        void onItemClick(String type);
    }

    public void setCopyLinkVisible(boolean visible) {
        if (!visible && shareTypes != null) {
            shareTypes.remove(ShareHelper.COPY_LINK);
        }
    }

    public void setReportVisible(boolean visible) {
        if (!visible && shareTypes != null) {
            shareTypes.remove(ShareHelper.REPORT);
        }
    }

    public void setDislikeVisible(boolean visible) {
        if (!visible && shareTypes != null) {
            shareTypes.remove(ShareHelper.DISLIKE);
        }
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                // Set after super.show, with the decor padding cleared, so the sheet sits at the
                // bottom edge and spans the full width; any failure here is swallowed.
                attr.gravity = Gravity.BOTTOM;
                attr.width = WindowManager.LayoutParams.MATCH_PARENT;
                attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(attr);
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // With the listener dropped, no callback reaches the caller after dismissal, including
        // after a later show.
        listener = null;
    }
}
