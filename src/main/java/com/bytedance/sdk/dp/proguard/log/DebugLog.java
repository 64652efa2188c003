/*
 * Logs debug lines only when bit 1 of logLevel is set; the default 112 leaves it clear.
 */
package com.bytedance.sdk.dp.proguard.log;

import android.util.Log;

public class DebugLog {
    public static int logLevel = 112;

    public final static void log(String tag, String msg) {
        if (((logLevel >> 1) & 0x1) == 1)
            Log.d("TTVideoLog", String.format("<%s>%s", tag, msg));
    }
}
