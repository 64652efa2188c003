package com.bytedance.sdk.dp.proguard.helper;

import com.bytedance.sdk.dp.proguard.util.LogUtils;

/**
 * Debug log of a step of some method: "method: arg arg ...". A Throwable as the last argument
 * is logged with its stack trace.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String method, Object... args) {
        if (!LogUtils.debugEnabled) {
            return;
        }
        StringBuilder sb = new StringBuilder(String.valueOf(method)).append(':');
        Throwable tr = null;
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i == args.length - 1 && args[i] instanceof Throwable) {
                    tr = (Throwable) args[i];
                } else {
                    sb.append(' ').append(args[i]);
                }
            }
        }
        LogUtils.debug(tag, sb.toString(), tr);
    }
}
