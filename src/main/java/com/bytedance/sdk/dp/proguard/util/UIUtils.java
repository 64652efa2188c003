package com.bytedance.sdk.dp.proguard.util;

/**
 * Size conversions by the system display metrics.
 */
public final class UIUtils {

    private UIUtils() {
    }

    public static int dp2px(float dp) {
        return ScreenUtils.dpToPx(dp);
    }
}
