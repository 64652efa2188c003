package com.bytedance.sdk.dp.core.vod;

import com.bytedance.sdk.dp.proguard.event.BaseEvent;

/**
 * Listener for events.
 */
public interface VodListener {
    /**
     * Receive an event.
     *
     * @param event the base event
     */
    void onEvent(BaseEvent event);
}
