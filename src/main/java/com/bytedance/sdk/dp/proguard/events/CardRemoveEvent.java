package com.bytedance.sdk.dp.proguard.events;

import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * Tells the video cards that an item was disliked in the draw feed, and which item (possibly null)
 * takes its slot.
 */
public class CardRemoveEvent extends Event {

    private FeedItem item;
    private FeedItem replacement;

    public void setRemovedItem(FeedItem item) {
        this.item = item;
    }

    public void setNextItem(FeedItem replacement) {
        this.replacement = replacement;
    }

    public FeedItem getItem() {
        return item;
    }

    public FeedItem getReplacement() {
        return replacement;
    }
}
