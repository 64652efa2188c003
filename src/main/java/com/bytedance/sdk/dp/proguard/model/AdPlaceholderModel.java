package com.bytedance.sdk.dp.proguard.model;

/**
 * Marker row of the related news list where an ad is shown.
 */
public class AdPlaceholderModel {
}
