package com.bytedance.sdk.dp.core.view.news;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Footer shown under a news list while DPRefreshLayout loads more; its content comes from the
 * layout ttdp_news_loadmore_view, of which it is the root.
 */
public class DPNewsLoadMoreView extends LinearLayout {

    public DPNewsLoadMoreView(Context context) {
        super(context);
    }

    public DPNewsLoadMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DPNewsLoadMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
