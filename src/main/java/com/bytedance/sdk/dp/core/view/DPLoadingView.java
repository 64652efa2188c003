/*
 * Covers its area with a centred ProgressBar sized by the ttdp_loading_size dimension. While
 * shown, it consumes touches so the content beneath cannot be tapped during loading.
 */
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bytedance.sdk.dp.R;

/**
 * Full-size loading cover: a spinner in the middle that takes the touches under it.
 */
public class DPLoadingView extends FrameLayout {

    public DPLoadingView(Context context) {
        this(context, null);
    }

    public DPLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = getResources().getDimensionPixelSize(R.dimen.ttdp_loading_size);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        // Without this, taps on the cover would fall through to the views below.
        setClickable(true);
    }
}
