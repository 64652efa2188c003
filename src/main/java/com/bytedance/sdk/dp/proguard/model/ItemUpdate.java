package com.bytedance.sdk.dp.proguard.model;

import org.json.JSONObject;

/**
 * Video info of a feed item, kept as the server's JSON object: the player builds its video model
 * from it.
 */
public class ItemUpdate {
    private final JSONObject videoInfo;

    public ItemUpdate(JSONObject videoInfo) {
        this.videoInfo = videoInfo;
    }

    public JSONObject getVideoInfo() {
        return videoInfo;
    }
}
