package com.bytedance.sdk.dp.proguard.eventreport;

import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.util.LogUtils;

import org.json.JSONObject;

/**
 * Sends analytics events (built by EventLogBuilder) to the server, one request per event, without
 * waiting for or retrying on the reply.
 */
public enum EventReporter {
    INSTANCE;

    public static final String PATH_EVENT = "/api/event";

    public void report(String eventTag, String category, JSONObject params) {
        try {
            JSONObject body = new JSONObject();
            body.put("event", eventTag);
            body.put("category", category);
            body.put("params", params == null ? new JSONObject() : params);
            body.put("local_time_ms", System.currentTimeMillis());
            RequestManager.getInstance().send(PATH_EVENT, RequestManager.getInstance().getCommonParams(null), true,
                    body, RequestManager.OBJECT_PARSER, null);
        } catch (Throwable e) {
            LogUtils.debug("EventReporter", "report error: " + eventTag, e);
        }
    }
}
