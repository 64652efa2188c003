package com.bytedance.sdk.dp.proguard.events;

import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * Posted by the draw feed each time a page is selected, so video cards can follow the item that is
 * playing.
 */
public class CardSelectEvent extends Event {

    private FeedItem item;

    public static CardSelectEvent obtain() {
        return new CardSelectEvent();
    }

    public CardSelectEvent setItem(FeedItem item) {
        this.item = item;
        return this;
    }

    public FeedItem getFeedItem() {
        return item;
    }
}
