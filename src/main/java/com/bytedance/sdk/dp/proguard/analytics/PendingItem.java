package com.bytedance.sdk.dp.proguard.analytics;

/**
 * Record of a slot removed from the draw feed: what kind of entry it was and where it stood.
 */
public class PendingItem {

    static final int TYPE_DEFAULT = 0;
    static final int TYPE_LIVE = 1;
    static final int TYPE_TEXT = 2;

    private final int type;
    private final int position;

    private PendingItem(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public static PendingItem ofDefault(int position) {
        return new PendingItem(TYPE_DEFAULT, position);
    }

    public static PendingItem ofLive(int position) {
        return new PendingItem(TYPE_LIVE, position);
    }

    public static PendingItem ofText(int position) {
        return new PendingItem(TYPE_TEXT, position);
    }
}
