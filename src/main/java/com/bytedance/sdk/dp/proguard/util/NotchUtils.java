package com.bytedance.sdk.dp.proguard.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Display cut-out ("notch") of the screen, from the window insets (API 28 and up).
 */
public final class NotchUtils {

    private NotchUtils() {
    }

    private static DisplayCutout cutout(Context context) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static boolean isNotchScreen(Context context) {
        DisplayCutout cutout = cutout(context);
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    /**
     * @return the cut-out's height at the top in px, or 0
     */
    public static int getNotchHeight(Context context) {
        DisplayCutout cutout = cutout(context);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
