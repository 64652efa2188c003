package com.bytedance.sdk.dp.proguard.monitor;

import com.bytedance.sdk.dp.proguard.util.LogUtils;

/**
 * Watches the codes of server replies: a code other than 0 is logged as a warning.
 */
public final class ResponseCodeMonitor {

    private ResponseCodeMonitor() {
    }

    public static void check(int code) {
        if (code != 0) {
            LogUtils.warn("ResponseCodeMonitor", "server reply code " + code);
        }
    }
}
