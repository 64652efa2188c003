package com.bytedance.sdk.dp.proguard.analytics;

/**
 * Record of a slot removed from the draw feed: what kind of entry it was and where it stood.
 */
public class RemovedSlot {

    static final int TYPE_DEFAULT = 0;
    static final int TYPE_LIVE = 1;
    static final int TYPE_TEXT = 2;

    private final int type;
    private final int position;

    private RemovedSlot(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public static RemovedSlot ofDefault(int position) {
        return new RemovedSlot(TYPE_DEFAULT, position);
    }

    public static RemovedSlot ofLive(int position) {
        return new RemovedSlot(TYPE_LIVE, position);
    }

    public static RemovedSlot ofText(int position) {
        return new RemovedSlot(TYPE_TEXT, position);
    }
}
