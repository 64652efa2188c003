/*
 * Report screen with a grid of reasons, an optional original-link field, a description box with a
 * live character count and a submit button. The host configures it through chained setters, and
 * setDrawParams must come before the view is built because initView reads its padding. Picking a
 * reason stores it and updates the link field and button. Submit checks network, reason and, for
 * code 321, the link, then sends the report through RequestManager. Every outcome goes through
 * notifyResult, and onStart and onStop announce visibility.
 */
package com.bytedance.sdk.dp.proguard.report;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.widget2.BaseFragment;
import com.bytedance.sdk.dp.proguard.widget2.BaseWidget;
import com.bytedance.sdk.dp.proguard.widget2.PresenterContract;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.event.ReportVisibilityEvent;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.StatusResult;
import com.bytedance.sdk.dp.proguard.net.RequestCallback;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.response.ItemListResponse;
import com.bytedance.sdk.dp.proguard.util.LinkUtils;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.util.NetworkUtils;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;
import com.bytedance.sdk.dp.proguard.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportFragment extends BaseFragment implements ReportView {
    private EditText linkInput;
    private EditText descInput;
    private RelativeLayout linkLayout;
    private RecyclerView reasonList;
    private Button submitButton;

    private ReasonAdapter adapter;
    private FeedItem item;
    private ReportListener listener;
    private int mode = 0;
    /**
     * Copied into every ReportVisibilityEvent this fragment posts.
     */
    private int scene;
    private TextView countText;
    private DPWidgetDrawParams params;

    private String itemId;
    /**
     * Last reason tapped, null until the first tap; submit does nothing while it is null.
     */
    private StatusResult selectedReason;

    /**
     * Keeps the link field and submit button in step with the chosen reason. Because each row's
     * radio button is separate, the previous choice is unchecked here by hand.
     */
    private ReasonAdapter.ReasonListener reasonListener = new ReasonAdapter.ReasonListener() {
        @Override
        public void onReasonClick(int index, StatusResult reason, int lastPosition, boolean needInput) {
            if (reason == null) {
                return;
            }

            if (needInput) {
                linkLayout.setVisibility(View.VISIBLE);
                // For code 321, the button is enabled only when the link field already holds text;
                // with an empty field it stays disabled until the link watcher sees input.
                submitButton.setEnabled(linkInput.getText() != null && !"".equals(linkInput.getText().toString()));
            } else {
                linkLayout.setVisibility(View.GONE);
                submitButton.setEnabled(true);
            }
            selectedReason = reason;
            // holder is null when lastPosition is -1 on the first tap, or when that row is not
            // currently laid out; in both cases no button is unchecked.
            ItemViewHolder holder = (ItemViewHolder) reasonList.findViewHolderForAdapterPosition(lastPosition);
            if (holder != null) {
                RadioButton button = holder.findView(R.id.ttdp_item_radio_btn);
                button.setChecked(false);
            }
        }
    };

    /**
     * Always sets mode 1. support creates the support-library fragment, otherwise the platform one.
     */
    public static ReportFragment newInstance(boolean support) {
        ReportFragment fragment = new ReportFragment();
        fragment.setMode(1);
        if (support) {
            fragment.getFragment();
        } else {
            fragment.getFragment2();
        }
        return fragment;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_report;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        // params must already be set; mReportTopPadding is in dp and is converted to pixels for
        // the top padding.
        view.setPadding(0, ScreenUtils.dpToPx(params.mReportTopPadding), 0, 0);
        reasonList = findViewById(R.id.ttdp_report_list);
        adapter = new ReasonAdapter(getViewContext(), reasonListener);
        // Two columns, so the nine reasons fill five rows, with one in the last.
        reasonList.setLayoutManager(new GridLayoutManager(getViewContext(), 2));
        reasonList.setAdapter(adapter);

        linkInput = findViewById(R.id.ttdp_report_original_link);
        linkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables submit exactly when the link text is non-empty: typing "a" enables it,
                // and deleting it disables it again.
                if (s != null && !"".equals(s.toString())) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });

        descInput = findViewById(R.id.ttdp_report_complain_des);
        countText = findViewById(R.id.ttdp_report_des_count);
        linkLayout = findViewById(R.id.ttdp_report_original_link_layout);

        descInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                String desc = s.toString();
                // Shows the length in UTF-16 chars, so typing "abc" shows 3.
                countText.setText(String.valueOf(desc.length()));
            }
        });

        submitButton = findViewById(R.id.ttdp_btn_report_commit);
        // Starts disabled until a reason is picked or link text is entered.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 网络不可用提示，并返回
                if (!NetworkUtils.isNetworkAvailable(getViewContext())) {
                    ToastUtils.show(getContext(), getContext().getResources().getString(R.string.ttdp_report_fail_tip));
                    return;
                }

                if (selectedReason == null) {
                    // 如果未选择举报理由，返回
                    return;
                }

                // The link text is read for every reason and sent with the request, but it is
                // validated only when the reason code is 321; LinkUtils decides what counts as
                // empty or valid.
                String link = linkInput.getText().toString();
                if (selectedReason.getCode() == 321) {
                    // 原作链接为空
                    if (LinkUtils.isEmpty(link)) {
                        ToastUtils.show(getContext(), getContext().getResources().getString(R.string.ttdp_report_original_link_tip));
                        return;
                    }

                    // 原作链接错误
                    if (!LinkUtils.isValid(link)) {
                        ToastUtils.show(getContext(), getContext().getResources().getString(R.string.ttdp_report_original_correct_link_tip));
                        return;
                    }
                }

                // A missing item is reported as success, and no request is sent.
                if (item == null) {
                    // 如果数据模型为空，返回
                    notifyResult(true);
                    return;
                }

                // itemId from setReportData, the reason code, the item's group id, the description
                // and the link are passed to report in that order.
                String desc = descInput.getText().toString();
                // 网络可用，发起举报请求
                RequestManager.getInstance().report(itemId, selectedReason.getCode(), item.getGroupId(),
                        desc, link, new RequestCallback<ItemListResponse>() {
                            @Override
                            public void onSuccess(ItemListResponse response) {
                                // 返回成功
                                LogUtils.debug("DPReportFragment", "report success");
                                // Each callback ends in one notifyResult call, so the listeners
                                // hear one result per reply.
                                notifyResult(true);
                            }

                            @Override
                            public void onFailure(
                                    int code, String message, @Nullable ItemListResponse response
                            ) {
                                // 返回失败
                                notifyResult(false);
                                LogUtils.debug("DPReportFragment", "report failed code = " + code
                                        + ", msg = " + message);
                            }
                        });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Visibility events are posted only when a ReportListener is set; without one, showing and
        // hiding post nothing.
        if (listener != null) {
            listener.onReportShown(this);
            EventBus.getInstance().post(ReportVisibilityEvent.create()
                    .setVisible(true)
                    .setScene(scene));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listener != null) {
            // Posts the matching hidden event with the same scene that onStart used.
            listener.onReportHidden(this);
            EventBus.getInstance().post(ReportVisibilityEvent.create()
                    .setVisible(false)
                    .setScene(scene));
        }
    }

    /**
     * These setters return this so they can be chained after newInstance; they only store values,
     * which take effect when the view is built, a submit runs or an event fires.
     */
    public ReportFragment setListener(ReportListener listener) {
        this.listener = listener;
        return this;
    }

    public ReportFragment setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ReportFragment setReportData(String itemId, FeedItem data) {
        this.itemId = itemId;
        this.item = data;
        return this;
    }

    public ReportFragment setDrawParams(@NonNull DPWidgetDrawParams params) {
        this.params = params;
        return this;
    }

    public ReportFragment setScene(int scene) {
        this.scene = scene;
        return this;
    }

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return new ReportPresenter();
    }

    /**
     * The host listener, when set, hears the result before the report listener. group_id is 0
     * when item is null.
     */
    private void notifyResult(boolean success) {
        long groupId = 0;
        if (item != null) {
            groupId = item.getGroupId();
        }
        // groupId is boxed as a Long in the map given to the two-argument callback, and the
        // one-argument overload is called first.
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", groupId);
        if (params != null && params.mListener != null) {
            params.mListener.onDPReportResult(success);
            params.mListener.onDPReportResult(success, map);
        }
        if (listener != null) {
            listener.onReportResult(success);
        }
    }

    /**
     * Implemented by the host: onReportResult receives every result from notifyResult, while
     * onReportShown and onReportHidden are called from onStart and onStop.
     */
    public interface ReportListener {
        void onReportResult(boolean success);

        void onReportShown(BaseWidget widget);

        void onReportHidden(BaseWidget widget);
    }
}
