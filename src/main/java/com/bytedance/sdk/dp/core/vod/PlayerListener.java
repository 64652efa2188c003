package com.bytedance.sdk.dp.core.vod;

import com.bytedance.sdk.dp.proguard.network.PlayerCallback;

/**
 * A player's listener: the player's reports, plus what a player view tells its child views. Every
 * method does nothing unless overridden.
 */
public interface PlayerListener extends PlayerCallback {

    default void start() {
    }

    default void stop() {
    }

    default void release() {
    }

    default void onSizeChanged(int width, int height) {
    }

    default void onBufferUpdate(int percent, int localCacheSize) {
    }

    default void seekTo(long position) {
    }
}
