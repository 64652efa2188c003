/*
 * Provides the dialog's first page: a single item that reports the dislike through the shared
 * callback holder and closes the dialog when tapped. createView inflates a new layout on each call
 * and binds the click listener. A tap calls onDislike, then dismissAndMark(true), then
 * onOutsideClick, in that order.
 */
package com.bytedance.sdk.dp.core.view.dislike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.app.AppContext;

public class NoDislikePage implements DislikePage {
    Context context;
    PageFlipper pager;
    DislikeDialog dialog;
    DislikeDialog.DislikeCallbackHolder callbacks;

    View itemView;
    TextView titleView;
    TextView descriptionView;
    private ViewGroup container;

    /**
     * Inflation uses the application context rather than the dialog's.
     */
    public NoDislikePage(PageFlipper pager, DislikeDialog dialog, DislikeDialog.DislikeCallbackHolder callbacks) {
        context = AppContext.getContext();
        this.pager = pager;
        this.dialog = dialog;
        this.callbacks = callbacks;
        setup();
    }

    private void setup() {

    }

    /**
     * Replaces container on every call, so bindViews and hideLastDivider always work on the newest
     * view.
     */
    @Override
    public View createView() {
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ttdp_dislike_dialog_index_layout, null);
        bindViews();
        return container;
    }

    @Override
    public void onPageHidden() {

    }

    /**
     * A tap does nothing when the holder or its callback is missing; otherwise the caller is
     * notified before the dialog is dismissed.
     */
    private void onItemClicked() {
        if (callbacks != null && callbacks.callback != null) {
            callbacks.callback.onDislike();
            dialog.dismissAndMark(true);
            dialog.onOutsideClick();
        }
    }

    /**
     * Needs container from createView, because the lookups run on it.
     */
    public void bindViews() {
        itemView = container.findViewById(R.id.ttdp_dislike_no_dislike_item);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked();
            }
        });
        titleView = itemView.findViewById(R.id.ttdp_dislike_no_dislike_text);
        descriptionView = itemView.findViewById(R.id.ttdp_dislike_no_dislike_description);
        hideLastDivider();
    }

    // Hides the divider of the last visible item group
    private void hideLastDivider() {
        // Scans from the last child and stops at the first visible group even if it has no
        // divider; INVISIBLE keeps the divider's space in the layout.
        for (int i = container.getChildCount() - 1; i >= 0; i-- ) {
            View child = container.getChildAt(i);
            if (child instanceof ViewGroup && child.getVisibility() == View.VISIBLE) {
                View divider = child.findViewWithTag("divider");
                if (divider != null)
                    divider.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }
}
