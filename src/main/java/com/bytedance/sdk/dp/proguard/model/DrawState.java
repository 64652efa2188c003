package com.bytedance.sdk.dp.proguard.model;

/**
 * Header part of a FeedState; it carries no fields of its own.
 */
public class DrawState {
}
