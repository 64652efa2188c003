/*
 * Receives the whole settings JSON on each update and on replay.
 */
package com.bytedance.sdk.dp.proguard.settings;

import org.json.JSONObject;

/**
 * Watch settings update
 */
public interface UpdateListener {
    void onUpdated(JSONObject settings);
}
