package com.bytedance.sdk.dp.proguard.events;

import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * Asks the open feeds to look up their scene key again.
 */
public class RefreshEvent extends Event {
}
