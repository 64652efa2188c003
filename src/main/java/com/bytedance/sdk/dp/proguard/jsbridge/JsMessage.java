package com.bytedance.sdk.dp.proguard.jsbridge;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One message from the page: {"__msg_type": "call" or "event", "func": name, "params": {...},
 * "__callback_id": id}. A call with a callback id expects an answer through
 * {@link JsResponse#callbackId(String)}.
 */
public class JsMessage {

    public static final String TYPE_CALL = "call";
    public static final String TYPE_EVENT = "event";

    public String type;
    public String func;
    public String callbackId;
    public JSONObject params;

    /**
     * Returns null for text that is not a JSON object or has no function name.
     */
    static JsMessage parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            JsMessage message = new JsMessage();
            message.type = obj.optString("__msg_type", TYPE_CALL);
            message.func = obj.optString("func", null);
            message.callbackId = obj.optString("__callback_id", null);
            message.params = obj.optJSONObject("params");
            if (TextUtils.isEmpty(message.func)) {
                return null;
            }
            return message;
        } catch (Throwable e) {
            return null;
        }
    }

    public boolean needCallback() {
        return !TextUtils.isEmpty(callbackId);
    }
}
