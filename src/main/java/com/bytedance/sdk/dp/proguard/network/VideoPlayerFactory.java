/*
 * Builds players backed by the video engine and reports the engine's version, keeping the concrete
 * player class hidden from callers.
 */
package com.bytedance.sdk.dp.proguard.network;

import android.content.Context;

import com.ss.ttvideoengine.TTVideoEngine;

public class VideoPlayerFactory {

    /**
     * A null context is allowed; the player then falls back to the application context.
     */
    public static VideoPlayer create(Context context) {
        return new TTVideoPlayer(context);
    }

    public static String getEngineVersion() {
        return TTVideoEngine.getEngineVersion();
    }

}
