/*
 * Wraps one host log event in a JSON body holding its type, event name, params and local time in
 * milliseconds. It sends the body with the common params to PATH_LOG through RequestManager, with
 * no callback. The single instance is made on first use.
 */
package com.bytedance.sdk.dp.proguard.app;

import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.util.LogUtils;

import org.json.JSONObject;

/**
 * Uploads the logs the host hands to the SDK (IDPWidgetFactory uploadLog) to the server.
 */
public class LogUploader {
    public static final String PATH_LOG = "/api/log";

    private static volatile LogUploader instance;

    public static LogUploader getInstance() {
        // Double-checked locking: the volatile field makes the new instance visible to other
        // threads, and the second check stops two threads from each making one.
        if (instance == null) {
            synchronized (LogUploader.class) {
                if (instance == null) {
                    instance = new LogUploader();
                }
            }
        }
        return instance;
    }

    private LogUploader() {
    }

    public void upload(String type, String event, JSONObject json) {
        try {
            JSONObject body = new JSONObject();
            body.put("type", type);
            body.put("event", event);
            // A null json is sent as an empty object, so the params key is always present.
            body.put("params", json == null ? new JSONObject() : json);
            body.put("local_time_ms", System.currentTimeMillis());
            RequestManager.getInstance().send(PATH_LOG, RequestManager.getInstance().getCommonParams(null), true,
                    body, RequestManager.OBJECT_PARSER, null);
        } catch (Throwable e) {
            LogUtils.debug("LogUploader", "upload error: " + event, e);
        }
    }
}
