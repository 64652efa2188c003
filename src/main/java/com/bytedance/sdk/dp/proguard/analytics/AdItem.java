package com.bytedance.sdk.dp.proguard.analytics;

/**
 * An ad page in the draw feed (view type 2000). The ad itself is held by the page holder, which
 * asks the ad manager for it.
 */
public class AdItem {
}
