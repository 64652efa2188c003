/*
 * Fixed-capacity map that drops its least recently used entry. It uses an insertion-ordered
 * LinkedHashMap in which get and put re-insert the key, so the first entry in iteration order is
 * the one unused longest.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class LruCache<K, V> {
    LinkedHashMap<K, V> map;
    int maxSize;

    public LruCache(int size) {
        this.map = new LinkedHashMap<>(size);
        this.maxSize = size;
    }

    public V get(K key) {
        if (!this.map.containsKey(key)) {
            return null;
        } else {
            // Removing and re-putting the key moves it to the end of the iteration order, marking
            // it as most recent.
            V value = this.map.get(key);
            this.map.remove(key);
            this.map.put(key, value);
            return value;
        }
    }

    EvictionListener<V> evictionListener;

    public interface EvictionListener<V> {
        void onEvicted(V item);
    }

    public void put(K key, V value) {
        // Removing first lets an update move its key to the end without counting twice toward the
        // limit. At capacity, the first key is evicted and its value is handed to evictionListener
        // if one is set.
        this.map.remove(key);
        Iterator<K> it;
        if (this.maxSize == this.map.size()) {
            V item = null;
            it = this.map.keySet().iterator();
            K eldest = it.next();
            item = this.map.remove(eldest);
            if (null != evictionListener) {
                evictionListener.onEvicted(item);
                Log.d("LiveCardAdItemModel", "put: remove");
            }
        }
        this.map.put(key, value);
    }
}
