package com.bytedance.sdk.dp.proguard.events;

import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * A like ("digg") on an item changed. "Liked" and "user digg" are the same state.
 */
public class DiggEvent extends Event {

    private long groupId;
    private boolean liked;
    private int diggCount;

    public DiggEvent setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public DiggEvent setLiked(boolean liked) {
        this.liked = liked;
        return this;
    }

    public DiggEvent setDiggCount(int diggCount) {
        this.diggCount = diggCount;
        return this;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getDiggCount() {
        return diggCount;
    }

    public boolean isUserDigg() {
        return liked;
    }
}
