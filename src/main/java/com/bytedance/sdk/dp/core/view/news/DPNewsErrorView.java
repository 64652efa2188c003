package com.bytedance.sdk.dp.core.view.news;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.DPErrorView;

/**
 * Error state of a news list or page: a tip and a retry button over a plain background.
 */
public class DPNewsErrorView extends DPErrorView {

    public DPNewsErrorView(Context context) {
        this(context, null);
    }

    public DPNewsErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPNewsErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTipText(getResources().getString(R.string.ttdp_news_error_tip));
        setBackgroundColor(getResources().getColor(R.color.ttdp_error_bg_color));
    }
}
