package com.bytedance.sdk.dp.proguard.model;

/**
 * Extra part of a FeedState; it carries no fields of its own.
 */
public class ResponseData {
}
