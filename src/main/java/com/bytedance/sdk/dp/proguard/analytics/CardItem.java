package com.bytedance.sdk.dp.proguard.analytics;

/**
 * A card page in the draw feed (view type 2001), filled by the card plug-in.
 */
public class CardItem {
}
