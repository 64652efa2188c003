package com.bytedance.sdk.dp.proguard.model;

/**
 * Marker row the video card strip shows while it holds no playable item.
 */
public class EmptyCardModel {
}
