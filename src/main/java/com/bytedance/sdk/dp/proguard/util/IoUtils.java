package com.bytedance.sdk.dp.proguard.util;

import java.io.Closeable;

/**
 * Closing streams without errors.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes each non-null one; errors are ignored.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            close(c);
        }
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignore) {
            // nothing left to do with it
        }
    }
}
