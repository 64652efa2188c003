package com.bytedance.sdk.dp.proguard.model;

/**
 * Marker row at the start of the video card strip.
 */
public class HeaderModel {
}
