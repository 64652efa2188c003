package com.bytedance.sdk.dp.proguard.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.Window;

import com.bytedance.sdk.dp.proguard.app.AppContext;

import java.util.Locale;

/**
 * Clipboard, text and host-app helpers.
 */
public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    public static void copy(Context context, String text) {
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * @return the text cut to maxLength characters followed by "...", or "" for null
     */
    public static String truncate(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }

    /**
     * @param seconds a duration in seconds
     * @return "mm:ss", or "h:mm:ss" from an hour up
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * @return the host app's label, or "" before init
     */
    public static String getAppName() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * @return the host app's version name, or "" when unknown
     */
    public static String getAppVersion() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return TextUtils.isEmpty(info.versionName) ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return whether every bit of flag is set in the window's layout flags
     */
    public static boolean hasWindowFlag(Window window, int flag) {
        return window != null && (window.getAttributes().flags & flag) == flag;
    }

    /**
     * @return whether every bit of flag is set in the decor view's system UI visibility
     */
    public static boolean hasWindowSystemUiFlag(Window window, int flag) {
        return window != null && (window.getDecorView().getSystemUiVisibility() & flag) == flag;
    }
}
