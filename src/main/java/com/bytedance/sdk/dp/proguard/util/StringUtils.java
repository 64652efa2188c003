/*
 * Returns true only for null or a zero-length string; whitespace-only text counts as not empty.
 */
package com.bytedance.sdk.dp.proguard.util;

/**
 * String helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
