/*
 * Reports live-card exposure and feed-load events under the fixed category
 * "saas_live_square_sati", tagged with the caller's scene.
 */
package com.bytedance.sdk.dp.core.bulivecard;

import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.eventlog.EventLogBuilder;

public class LiveCardLogger {
    public boolean logShow(long groupId, long duration, long maxDuration, String scene) {
        // A group id of -1 means no id was captured for the position; the event is skipped and
        // false is returned so callers can tell.
        if (groupId == -1) {
            LogUtils.debug("LiveCardLog", "live card list show groupId exception");
            return false;
        }
        EventLogBuilder.create("saas_live_square_sati", "client_show", scene)
                .addParam("category_name", "saas_live_square_sati")
                .addParam("group_id", groupId)
                .addParam("duration", duration)
                .addParam("max_duration", maxDuration)
                .addParam("from_gid", 0L)
                .report();
        return true;
    }

    public void logFeedLoad(long costTime, int type, int status, String scene) {
        // The type is widened to long for action_type, while page_type is always 1.
        EventLogBuilder.create("saas_live_square_sati", "feed_load", scene)
                .addParam("category_name", "saas_live_square_sati")
                .addParam("cost_time", costTime)
                .addParam("action_type", (long) type)
                .addParam("page_type", 1)
                .addParam("status", status)
                .report();
    }
}
