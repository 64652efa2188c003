package com.bytedance.sdk.dp.proguard.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.dp.proguard.app.AppContext;

/**
 * One named SharedPreferences file of the sdk's context. Before the sdk has a context reads give
 * the defaults and writes are dropped.
 */
public class KeyValueStore {

    private final String name;

    public KeyValueStore(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        Context context = AppContext.getContext();
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getString(key, def);
    }

    /**
     * @return the value, or null when absent
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public void putString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public int getInt(String key, int def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    /**
     * @return the value, or 0 when absent
     */
    public long getLong(String key) {
        SharedPreferences sp = prefs();
        return sp == null ? 0L : sp.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    /**
     * Written at once, as it may run while the process is going down (the crash guard).
     */
    public void clear() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().clear().commit();
        }
    }
}
