package com.bytedance.sdk.dp.core.view.news;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.R;

/**
 * Error state of a news list or page: a tip and a retry button over a plain background.
 */
public class DPNewsErrorView extends FrameLayout {

    private TextView tipView;
    private TextView retryView;

    public DPNewsErrorView(Context context) {
        this(context, null);
    }

    public DPNewsErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPNewsErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ttdp_news_error_view, this, true);
        tipView = findViewById(R.id.ttdp_news_error_tip);
        retryView = findViewById(R.id.ttdp_news_error_retry);
        setBackgroundColor(getResources().getColor(R.color.ttdp_error_bg_color));
        setClickable(true);
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    public void setRetryListener(View.OnClickListener listener) {
        retryView.setOnClickListener(listener);
    }
}
