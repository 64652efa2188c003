package com.bytedance.sdk.dp.proguard.network;

/**
 * What a player reports: progress, state events, size, prepared, render start, completion and
 * errors. Every method does nothing unless overridden.
 */
public interface PlayerCallback {

    /**
     * Position in milliseconds, every 60 ms while playing.
     */
    default void onProgress(long position) {
    }

    /**
     * Playback states 0..3 come as -40..-43, load states as -30..-33.
     */
    default void onEvent(int eventId, int arg) {
    }

    default void onVideoSizeChanged(int width, int height) {
    }

    default void onPrepared() {
    }

    default void onRenderStart() {
    }

    default void onCompletion() {
    }

    default void onError(int code, String msg, Throwable throwable) {
    }
}
