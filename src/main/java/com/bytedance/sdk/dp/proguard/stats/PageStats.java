package com.bytedance.sdk.dp.proguard.stats;

import android.content.Context;
import android.os.SystemClock;

import com.bytedance.sdk.dp.proguard.eventreport.EventReporter;

import org.json.JSONObject;

/**
 * Scroll statistics of a paged screen: a scroll runs from onScrollStart to onScrollIdle, and each
 * finished scroll is reported as event "page_scroll" with its duration.
 */
public final class PageStats {
    private static long scrollStart = -1;

    private PageStats() {
    }

    public static synchronized void onScrollStart(Context context) {
        if (scrollStart < 0) {
            scrollStart = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized void onScrollIdle(Context context) {
        if (scrollStart < 0) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - scrollStart;
        scrollStart = -1;
        try {
            JSONObject params = new JSONObject();
            params.put("duration", duration);
            params.put("page", context == null ? "" : context.getClass().getSimpleName());
            EventReporter.INSTANCE.report("page_scroll", "stats", params);
        } catch (Exception ignored) {
        }
    }
}
