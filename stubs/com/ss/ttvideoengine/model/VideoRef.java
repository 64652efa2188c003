package com.ss.ttvideoengine.model;

import org.json.JSONObject;

/**
 * Stand-in for the video engine's video reference (the engine is not available here): the fields
 * of an item's video info that the stand-in plays by. Keys read: video_id, video_duration
 * (seconds), vwidth, vheight, size (bytes); a missing key gives 0 or null.
 */
public class VideoRef {

    private JSONObject info = new JSONObject();

    public void extractFields(JSONObject info) {
        if (info == null) {
            // An item without video info gives no model; the caller catches this.
            throw new IllegalArgumentException("no video info");
        }
        this.info = info;
    }

    public String getVideoId() {
        String vid = info.optString("video_id", null);
        return vid == null || vid.isEmpty() ? null : vid;
    }

    public long getDurationMs() {
        return Math.round(info.optDouble("video_duration", 0) * 1000);
    }

    public int getWidth() {
        return info.optInt("vwidth", 0);
    }

    public int getHeight() {
        return info.optInt("vheight", 0);
    }

    public long getSize() {
        return info.optLong("size", 0);
    }

    String toJson() {
        return info.toString();
    }
}
