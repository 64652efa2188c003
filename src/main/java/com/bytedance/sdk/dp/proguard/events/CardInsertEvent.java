package com.bytedance.sdk.dp.proguard.events;

import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * Announces the first video of a freshly loaded draw feed to the video cards.
 */
public class CardInsertEvent extends Event {

    private final FeedItem item;

    public CardInsertEvent(FeedItem item) {
        this.item = item;
    }

    public FeedItem getItem() {
        return item;
    }
}
