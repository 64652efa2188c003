package com.bytedance.sdk.dp.proguard.events;

import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * Posted by AdManager once the ad SDK has finished starting, so lists that held back their first
 * load until then (see LoadWaitManager) load now.
 */
public class AdEvent extends Event {
}
