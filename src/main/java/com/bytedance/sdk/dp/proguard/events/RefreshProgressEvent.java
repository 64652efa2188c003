package com.bytedance.sdk.dp.proguard.events;

import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * How far the video card strip is pulled past its end (0 to 1 and beyond); the strip's footer
 * follows it.
 */
public class RefreshProgressEvent extends Event {

    private float progress;

    public static RefreshProgressEvent obtain() {
        return new RefreshProgressEvent();
    }

    public RefreshProgressEvent setProgress(float progress) {
        this.progress = progress;
        return this;
    }

    public float getProgress() {
        return progress;
    }
}
