package com.bytedance.sdk.dp.proguard.model;

/**
 * Marker row at the end of the video card strip.
 */
public class FooterModel {
}
