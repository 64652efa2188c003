package com.bytedance.sdk.dp.proguard.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers. Every read takes a null object and then gives the default; none throws a checked
 * exception.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static JSONObject create() {
        return new JSONObject();
    }

    public static JSONArray newArray() {
        return new JSONArray();
    }

    /**
     * @return the object, or null for empty or malformed text
     */
    public static JSONObject parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return the array, or null for empty or malformed text
     */
    public static JSONArray parseArray(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return the value, or -1 when it is absent or not a number (a reply without a code is a
     * failure)
     */
    public static int getInt(JSONObject json, String key) {
        return optInt(json, key, -1);
    }

    /**
     * @return the value as a string, or null when absent
     */
    public static String getString(JSONObject json, String key) {
        return optString(json, key, null);
    }

    public static int optInt(JSONObject json, String key) {
        return optInt(json, key, 0);
    }

    public static int optInt(JSONObject json, String key, int def) {
        return json == null ? def : json.optInt(key, def);
    }

    /**
     * @return the value as a string, or "" when absent
     */
    public static String optString(JSONObject json, String key) {
        return optString(json, key, "");
    }

    public static String optString(JSONObject json, String key, String def) {
        if (json == null || key == null || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }

    public static JSONObject optJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray optJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static Object opt(JSONObject json, String key) {
        return json == null ? null : json.opt(key);
    }

    /**
     * Puts the value; a null object or key is ignored.
     */
    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException ignore) {
            // only a NaN or infinite number gets here
        }
    }
}
