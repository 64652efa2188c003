package com.bytedance.sdk.dp.core.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a click coming within 500ms of the last one it passed on, so a double
 * tap runs onSafeClick once.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSafeClick();
    }

    protected void onSafeClick() {
    }
}
