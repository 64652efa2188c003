package com.bytedance.sdk.dp.proguard.model;

/**
 * Data of a TextResponse; it carries no fields of its own.
 */
public class TextResult {
}
