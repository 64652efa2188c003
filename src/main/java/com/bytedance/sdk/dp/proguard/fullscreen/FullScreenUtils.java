/*
 * Puts a window into fullscreen, choosing the mechanism by API level. Below Jelly Bean it only
 * adds the window fullscreen flag. From Jelly Bean on it clears that flag and sets system UI
 * visibility bits on the decor view instead, and from KitKat it also hides the navigation bar.
 */
package com.bytedance.sdk.dp.proguard.fullscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式工具类
 */

public class FullScreenUtils {

    public static void setFullScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        setFullScreen(activity.getWindow());
    }

    public static void setFullScreen(Window window) {
        if (window == null) {
            return;
        }
        final int version = Build.VERSION.SDK_INT;
        // The system UI fullscreen visibility flag needs Jelly Bean, so older releases can only
        // use the window flag.
        if (version < Build.VERSION_CODES.JELLY_BEAN) {
            if (!isFullScreenFlagSet(window)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (version < Build.VERSION_CODES.KITKAT) {
            applyFlags(window, window.getDecorView(), 0);
        } else {
            applyFlags(window, window.getDecorView(), View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void applyFlags(Window window, View view, int flags) {
        // The version check repeats the caller's guard, so this method still does nothing if it is
        // called on a release older than Jelly Bean.
        if (window == null || view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        if (isFullScreenFlagSet(window)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        int currentFlags = view.getSystemUiVisibility();
        int requiredFlags = View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            requiredFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        if (flags != 0) {
            requiredFlags |= flags;
        }

        // The values are compared exactly and then overwritten, not merged, so any other bits
        // already set are dropped; on KitKat with FULLSCREEN, IMMERSIVE_STICKY and HIDE_NAVIGATION
        // already set, no call is made.
        if (currentFlags != requiredFlags) {
            view.setSystemUiVisibility(requiredFlags);
        }
    }

    private static boolean isFullScreenFlagSet(Window window) {
        // The flag is a single bit, so the equality test is true exactly when that bit is present.
        return window != null && window.getAttributes() != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
}
