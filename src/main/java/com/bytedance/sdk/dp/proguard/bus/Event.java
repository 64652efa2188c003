package com.bytedance.sdk.dp.proguard.bus;

/**
 * Base of every event posted on {@link EventBus}; listeners tell events apart by their class.
 */
public class Event {

    /**
     * Posts this event on the shared bus.
     */
    public void send() {
        EventBus.getInstance().post(this);
    }
}
