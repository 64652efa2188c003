/*
 * Keeps a process-wide map from key to a list of strings that any thread may add to, remove from
 * and read. A list is created on the first update under its key and handed out only as a copy.
 */
package com.bytedance.sdk.dp.proguard.analytics;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按key缓存的字符串列表
 */
class StringListCache {

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile StringListCache instance;
    private final Map<String, List<String>> lists = new ConcurrentHashMap<>();

    public static StringListCache getInstance() {
        if (instance == null) {
            synchronized (StringListCache.class) {
                if (instance == null) {
                    instance = new StringListCache();
                }
            }
        }

        return instance;
    }

    private StringListCache() {

    }

    private synchronized List<String> getOrCreateList(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Synchronized, so two threads adding under a new key share one list.
        if (lists.get(key) == null) {
            lists.put(key, new CopyOnWriteArrayList<>());
        }
        return lists.get(key);
    }

    /**
     * Empty keys or values are ignored. add appends even when the value is already present, and
     * remove drops one occurrence; a remove on a new key still creates an empty list.
     */
    public void updateItem(String key, String value, boolean add) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        List<String> list = getOrCreateList(key);
        if (list != null) {
            if (add) {
                list.add(value);
            } else {
                list.remove(value);
            }
        }
    }

    /**
     * Returns a snapshot copy, or null for an empty key or a key never updated. A key whose values
     * were all removed gives an empty list.
     */
    public List<String> getItems(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        List<String> list = lists.get(key);
        if (list != null) {
            return new ArrayList<>(list);
        }

        return null;
    }

}
