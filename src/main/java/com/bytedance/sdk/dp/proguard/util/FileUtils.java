/*
 * Builds and deletes the SDK cache tree. getCacheRoot picks a "dpsdk" folder under the external
 * cache directory when external storage is mounted or not removable, else under the internal one,
 * creates it and keeps its path for the process; the named getters create subfolders under it.
 * deleteRecursively removes a tree depth first.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

/**
 * <pre>
 * 文件工具
 *
 * </pre>
 **/
public final class FileUtils {

    /**
     * Reads once into a buffer sized by available(); returns null for null input or on error, and
     * closes the stream only on error, so callers close it otherwise.
     */
    public static byte[] readStream(InputStream in) {
        try {
            if (in == null) {
                return null;
            }
            byte[] data = new byte[in.available()];
            in.read(data);
            return data;
        } catch (Throwable e) {
            IoUtils.closeQuietly(in);
        }
        return null;
    }

    public static File getNetDir(Context context) {
        return getSubDir(context, "net");
    }

    public static File getVodDir(Context context) {
        return getSubDir(context, "vod");
    }

    public static File getImgDir(Context context) {
        return getSubDir(context, "img");
    }

    public static File getWebNewsDir(Context context) {
        return getSubDir(context, "web-news");
    }

    public static File getCrashDir(Context context) {
        return getSubDir(context, "crash");
    }

    /**
     * Once set, later calls return it and ignore their context.
     */
    private static String cacheRoot;

    public static String getCacheRoot(Context context) {
        if (!TextUtils.isEmpty(cacheRoot)) {
            return cacheRoot;
        }

        if (context == null) {
            return null;
        }

        File cacheDir;
        // Storage that is not removable counts as usable even when not mounted; a null external
        // cache dir falls back to the internal one below.
        boolean hasSd = "mounted".equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable();
        if (hasSd) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = null;
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        cacheDir = new File(cacheDir, "dpsdk");
        cacheRoot = cacheDir.getAbsolutePath();
        if (!cacheDir.exists()) {
            // The result of mkdirs is not checked; the path is returned either way.
            cacheDir.mkdirs();
        }
        return cacheRoot;
    }

    /**
     * With no cached root and a null context the parent is null, so the File is just the relative
     * name.
     */
    private static File getSubDir(Context context, String dirName) {
        File dir = new File(getCacheRoot(context), dirName);
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Throwable ignore) {
        }
        return dir;
    }

    /**
     * Children go before their directory because File.delete fails on non-empty directories;
     * failures are ignored and leave those entries in place.
     */
    public static void deleteRecursively(File root) {
        if (root == null || !root.exists()) {
            return;
        }
        if (root.isFile()) {
            try {
                root.delete();
            } catch (Throwable ignore) {
            }
            return;
        }

        File[] children = root.listFiles();
        if (children != null && children.length > 0) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                } else {
                    try {
                        child.delete();
                    } catch (Throwable ignore) {
                    }
                }
            }
        }
        try {
            root.delete();
        } catch (Throwable ignore) {
        }
    }
}
