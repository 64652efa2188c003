package com.bytedance.sdk.dp.proguard.model;

import org.json.JSONObject;

/**
 * Video info of a feed item, kept as the server's JSON object: the player builds its video model
 * from it.
 */
public class VideoInfo {
    private final JSONObject json;

    public VideoInfo(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
