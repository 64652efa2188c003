/*
 * Fills a report list with nine fixed reasons, each a StatusResult of a code and a label, rendered
 * by a single ReasonBinder that forwards taps to the ReasonListener.
 */
package com.bytedance.sdk.dp.proguard.report;

import android.content.Context;

import com.bytedance.sdk.dp.proguard.adapter.BaseRecyclerAdapter;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.model.StatusResult;

import java.util.ArrayList;
import java.util.List;

class ReasonAdapter extends BaseRecyclerAdapter {
    private List<Object> reasons = new ArrayList<>();
    private ReasonBinder delegate;

    public ReasonAdapter(Context context, ReasonListener listener) {
        super(context);
        reasons.add(new StatusResult(318, "内容质量差"));
        reasons.add(new StatusResult(304, "低俗色情"));
        reasons.add(new StatusResult(316, "标题夸张"));
        reasons.add(new StatusResult(317, "封面反感"));
        reasons.add(new StatusResult(302, "广告软文"));
        reasons.add(new StatusResult(301, "内容不实"));
        reasons.add(new StatusResult(319, "播放问题"));
        reasons.add(new StatusResult(321, "抄袭"));
        reasons.add(new StatusResult(315, "其他问题"));
        // addItems receives the reasons in the order they are added above; code 321, the one the
        // binder flags as needing a link, is eighth.
        addItems(reasons);

        // delegate is only non-null here if createBinders has already run, and only then does the
        // listener reach the binder.
        if (delegate != null) {
            delegate.setListener(listener);
        }
    }

    @Override
    protected List<ItemBinder> createBinders() {
        List<ItemBinder> list = new ArrayList<>();
        delegate = new ReasonBinder();
        list.add(delegate);
        return list;
    }

    public interface ReasonListener {
        void onReasonClick(int index, StatusResult reason, int lastPosition, boolean needInput);
    }
}
