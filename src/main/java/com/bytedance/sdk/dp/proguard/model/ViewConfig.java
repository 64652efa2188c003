package com.bytedance.sdk.dp.proguard.model;

/**
 * Detail part of a FeedState; it carries no fields of its own.
 */
public class ViewConfig {
}
