/*
 * Inflates the error layout into itself and exposes setters for the tip text and colour, the retry
 * button's text colour and click listener, and whether the cover shows. Because the view is
 * clickable, touches on it do not reach the views beneath.
 */
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.R;

/**
 * Error cover with a tip and a retry button. It takes the touches under it while shown.
 */
public class DPErrorView extends FrameLayout {

    private TextView tipView;
    private TextView retryView;

    public DPErrorView(Context context) {
        this(context, null);
    }

    public DPErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ttdp_view_error, this, true);
        tipView = findViewById(R.id.ttdp_error_tip);
        retryView = findViewById(R.id.ttdp_error_retry);
        // Being clickable makes the view consume taps that miss the retry button, so those taps
        // never reach the content below.
        setClickable(true);
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    public void setTipColor(int color) {
        tipView.setTextColor(color);
    }

    /** Colour of the retry button's text. */
    public void setBtnTvColor(int color) {
        retryView.setTextColor(color);
    }

    public void setRetryListener(View.OnClickListener listener) {
        retryView.setOnClickListener(listener);
    }

    public void setErrorVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden cover takes no layout space and no touches.
        setVisibility(visible ? VISIBLE : GONE);
    }
}
