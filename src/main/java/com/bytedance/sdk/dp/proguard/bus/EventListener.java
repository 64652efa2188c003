package com.bytedance.sdk.dp.proguard.bus;

/**
 * Receives every event posted on {@link EventBus} while registered, on the main thread.
 */
public interface EventListener {

    void onEvent(Event event);
}
