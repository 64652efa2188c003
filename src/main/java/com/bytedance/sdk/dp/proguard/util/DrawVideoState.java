/*
 * Lazily created singleton that remembers in the video SpStore whether a draw video flag has been
 * consumed; consumeDrawVideoFlag returns the stored state and then marks it true, so only the
 * first call ever returns false.
 */
package com.bytedance.sdk.dp.proguard.util;

import com.bytedance.sdk.dp.proguard.core.SpStore;

public final class DrawVideoState {

    /**
     * volatile is required for the double-checked locking below, so other threads never see a
     * partly built instance.
     */
    private static volatile DrawVideoState instance;

    public static DrawVideoState getInstance() {
        if (instance == null) {
            synchronized (DrawVideoState.class) {
                if (instance == null) {
                    instance = new DrawVideoState();
                }
            }
        }
        return instance;
    }

    private boolean hasDrawn = false;
    private KeyValueStore store;

    private DrawVideoState() {
        store = SpStore.getVideoStore();
        // Read once; later changes only go through this instance.
        hasDrawn = store.getBoolean("has_draw_video", false);
    }

    public boolean consumeDrawVideoFlag() {
        boolean drawn = hasDrawn;
        if (!drawn) {
            hasDrawn = true;
            store.putBoolean("has_draw_video", true);
        }
        return drawn;
    }
}
