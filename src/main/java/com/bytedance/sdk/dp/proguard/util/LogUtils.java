/*
 * Wraps android.util.Log for the SDK: every level writes only when the public debugEnabled flag is
 * true, and tags get a "DPSdk-" prefix.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志打印工具
 */
public final class LogUtils {
    /**
     * Off by default, so nothing is logged, errors included, until a caller sets it.
     */
    public static boolean debugEnabled = false;

    public static void debug(String message) {
        debug("DPSdk", message);
    }

    public static void debug(String tag, String message) {
        // Two-argument forms pass a null throwable, which Log accepts.
        debug(tag, message, null);
    }

    public static void debug(String tag, String message, Throwable tr) {
        if (debugEnabled) {
            Log.d(buildTag(tag), message, tr);
        }
    }

    public static void info(String tag, String message) {
        info(tag, message, null);
    }

    public static void info(String tag, String message, Throwable tr) {
        if (debugEnabled) {
            Log.i(buildTag(tag), message, tr);
        }
    }

    public static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    public static void warn(String tag, String message, Throwable tr) {
        if (debugEnabled) {
            Log.w(buildTag(tag), message, tr);
        }
    }

    public static void error(String message) {
        error("DPSdk", message);
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void error(String tag, String message, Throwable tr) {
        if (debugEnabled) {
            Log.e(buildTag(tag), message, tr);
        }
    }

    /**
     * An empty or null suffix falls back to "DPSdk": buildTag("") gives "DPSdk-DPSdk", and
     * buildTag("RomUtils") gives "DPSdk-RomUtils".
     */
    private static String buildTag(String suffix) {
        return "DPSdk-" + (TextUtils.isEmpty(suffix) ? "DPSdk" : suffix);
    }
}
