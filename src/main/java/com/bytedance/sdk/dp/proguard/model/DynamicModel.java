package com.bytedance.sdk.dp.proguard.model;

/**
 * One element of an id-indexed reply (MapResponse); it carries no fields of its own.
 */
public class DynamicModel {
}
