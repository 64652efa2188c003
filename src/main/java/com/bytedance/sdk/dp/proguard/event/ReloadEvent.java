package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * Posted when a news detail page is being left; the text page then reports its web snapshot.
 */
public class ReloadEvent extends Event {

    public static ReloadEvent create() {
        return new ReloadEvent();
    }
}
