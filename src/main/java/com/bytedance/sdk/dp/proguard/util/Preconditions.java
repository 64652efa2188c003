/*
 * Throws IllegalArgumentException with the given message, either for a null argument or
 * unconditionally. A failed null check raises IllegalArgumentException, not NullPointerException.
 */
package com.bytedance.sdk.dp.proguard.util;

public class Preconditions {

    public static void checkNotNull(Object obj, String msg) {
        if (obj == null) {
            throwIllegalArgument(msg);
        }
    }

    public static void fail(String msg) {
        throwIllegalArgument(msg);
    }

    private static void throwIllegalArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }
}
