package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * Posted when a news detail page is being left; the text page then reports its web snapshot.
 */
public class DetailExitEvent extends Event {

    public static DetailExitEvent create() {
        return new DetailExitEvent();
    }
}
