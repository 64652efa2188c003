package com.bytedance.sdk.dp.proguard.util;

import android.content.res.Resources;

/**
 * Size conversions by the system display metrics.
 */
public final class UIUtils {

    private UIUtils() {
    }

    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
