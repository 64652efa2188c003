package com.bytedance.sdk.dp.proguard.model;

/**
 * Config part of a FeedState; it carries no fields of its own.
 */
public class ImageHolder {
}
