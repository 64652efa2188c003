/*
 * Sets a window's status bar colour and switches its icons between light and dark by toggling the
 * light-status-bar bit on the decor view. Each call does nothing for a null activity or below the
 * API level it needs: 21 for the colour and 23 for the icons.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon contrast. "Light icons" suit a dark bar and "dark icons" a light one.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds and must not have the translucent flag
        // set, or the colour set next does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setLightIcons(Activity activity) {
        setLightStatusBarFlag(activity, false);
    }

    public static void setDarkIcons(Activity activity) {
        setLightStatusBarFlag(activity, true);
    }

    private static void setLightStatusBarFlag(Activity activity, boolean on) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // The current system UI flags are read and kept, and only the light-status-bar bit is set
        // or cleared, so other bits such as fullscreen survive.
        int flags = decor.getSystemUiVisibility();
        if (on) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
