package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * Posted by the ad layer when an ad of a code id has finished loading, so that pages waiting for
 * that ad can place it.
 */
public class AdLoadedEvent extends Event {

    private final String codeId;

    public AdLoadedEvent(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }
}
