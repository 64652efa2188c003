package com.bytedance.sdk.dp.proguard.cache;

/**
 * Watch settings update
 */
public interface CacheListener {

    /**
     * SettingsCache passes 0 when the cache is first filled.
     */
    void onChanged(int type);
}
