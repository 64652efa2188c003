/*
 * Carries an item's group id and new favor state on the bus; both setters return the event, so
 * calls chain before send().
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * The favor state of an item changed.
 */
public class FavorEvent extends Event {

    private long groupId;
    private boolean favored;

    public FavorEvent setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public FavorEvent setFavored(boolean favored) {
        this.favored = favored;
        return this;
    }
}
