package com.ss.ttvideoengine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the video engine's data loader (the engine is not available here). It downloads
 * and decodes nothing: it only keeps, per preload key, how many bytes a finished preload task
 * stands for.
 */
public class DataLoaderHelper {

    private static final Map<String, Long> cached = new LinkedHashMap<>();
    private static boolean started;

    static synchronized void start() {
        started = true;
    }

    static synchronized boolean isStarted() {
        return started;
    }

    /**
     * Records a preloaded amount; a key preloaded again keeps the larger amount.
     */
    static synchronized void put(String key, long size) {
        Long old = cached.remove(key);
        cached.put(key, old != null ? Math.max(old, size) : size);
    }

    static synchronized long get(String key) {
        Long size = key != null ? cached.get(key) : null;
        return size != null ? size : 0;
    }

    /**
     * What a finished preload task reports.
     */
    public static class DataLoaderTaskProgressInfo {
        public String mKey;
        public String mVideoId;
        /**
         * Always null: the stand-in writes no file.
         */
        public String mLocalFilePath;
        public long mMediaSize;
        public long mCacheSizeFromZero;
    }
}
