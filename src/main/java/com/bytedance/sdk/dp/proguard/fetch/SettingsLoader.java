package com.bytedance.sdk.dp.proguard.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.core.SpStore;
import com.bytedance.sdk.dp.proguard.util.KeyValueStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the video-engine settings: the last reply SettingsClient received, stored so the next
 * start has them at once, and hands them to its observer.
 */
public class SettingsLoader {
    private static final String KEY_VOD_SETTINGS = "vod_settings_json";

    private static SettingsLoader instance;

    /**
     * The settings last loaded; null until a reply or a stored copy is there.
     */
    public JSONObject settingsJson;

    private final KeyValueStore store = SpStore.getSettingsStore();
    private SettingsObserver observer;
    /** Whether the observer has been given the current settingsJson. */
    private boolean notified;

    /**
     * The first call restores the stored copy. A broken copy is dropped and its JSONException
     * thrown once; the loader then starts without settings.
     */
    public static synchronized SettingsLoader getInstance(Context context) throws JSONException {
        if (instance == null) {
            instance = new SettingsLoader();
            String saved = instance.store.getString(KEY_VOD_SETTINGS, null);
            if (!TextUtils.isEmpty(saved)) {
                try {
                    instance.settingsJson = new JSONObject(saved);
                } catch (JSONException e) {
                    instance.store.putString(KEY_VOD_SETTINGS, null);
                    throw e;
                }
            }
        }
        return instance;
    }

    private SettingsLoader() {
    }

    /**
     * false marks the current settings as not yet handed to the observer, so setObserver hands
     * them over.
     */
    public synchronized void setNotified(boolean notified) {
        this.notified = notified;
    }

    public synchronized void setObserver(SettingsObserver observer) {
        this.observer = observer;
        if (settingsJson != null && !notified) {
            notifyObserver();
        }
    }

    /**
     * Takes the settings of a server reply: keeps and stores them, then tells the observer.
     */
    public synchronized void onLoaded(JSONObject settings) {
        if (settings == null) {
            return;
        }
        settingsJson = settings;
        store.putString(KEY_VOD_SETTINGS, settings.toString());
        notified = false;
        notifyObserver();
    }

    private void notifyObserver() {
        if (observer != null) {
            notified = true;
            observer.oNotify(0);
        }
    }
}
