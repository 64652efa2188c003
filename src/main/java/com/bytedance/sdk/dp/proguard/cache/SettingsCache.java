/*
 * Keeps one process-wide copy of a settings JSON object that can be set once, and tells registered
 * CacheListeners with type 0 when it is set.
 */
package com.bytedance.sdk.dp.proguard.cache;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsCache {
    private SettingsCache() {
    }

    private static class SingletonHolder {
        private static final SettingsCache instance = new SettingsCache();
    }

    public static SettingsCache getInstance() {
        return SingletonHolder.instance;
    }

    private JSONObject cachedJson;

    private CopyOnWriteArrayList<CacheListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Only the first successful call stores data. The input is deep-copied by reparsing its text,
     * and later calls return true without changing anything. Listeners run while the lock is held.
     */
    public synchronized boolean initCache(JSONObject jsonObject) {
        if (cachedJson == null) {
            try {
                cachedJson = new JSONObject(jsonObject.toString());
                notifyListeners();
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void notifyListeners() {
        for (CacheListener listener : listeners) {
            listener.onChanged(0);
        }
    }


}
