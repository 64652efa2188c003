package com.bytedance.sdk.dp.proguard.jsbridge;

import org.json.JSONObject;

/**
 * A message from the SDK to the page: either the answer to a call (send with a callback id) or an
 * event the SDK raises (send with an event name).
 */
public class JsResponse {

    private String callbackId;
    private final JSONObject params = new JSONObject();

    private JsResponse() {
    }

    public static JsResponse create() {
        return new JsResponse();
    }

    public JsResponse callbackId(String callbackId) {
        this.callbackId = callbackId;
        return this;
    }

    /**
     * A null key or a value JSON can't hold is skipped.
     */
    public JsResponse put(String key, Object value) {
        try {
            params.put(key, value);
        } catch (Throwable ignore) {
        }
        return this;
    }

    /**
     * Answers the call whose callback id was set.
     */
    public void send(JsBridge bridge) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("__msg_type", "callback");
            msg.put("__callback_id", callbackId);
            msg.put("__params", params);
        } catch (Throwable ignore) {
        }
        if (bridge != null) {
            bridge.sendToPage(msg);
        }
    }

    /**
     * Raises the event eventName on the page.
     */
    public void send(String eventName, JsBridge bridge) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("__msg_type", "event");
            msg.put("__event_id", eventName);
            msg.put("__params", params);
        } catch (Throwable ignore) {
        }
        if (bridge != null) {
            bridge.sendToPage(msg);
        }
    }
}
