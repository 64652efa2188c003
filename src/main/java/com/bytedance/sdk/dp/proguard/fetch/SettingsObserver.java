package com.bytedance.sdk.dp.proguard.fetch;

/**
 * Told by SettingsLoader when settings are there; type 0 means the video-engine settings were
 * loaded (from the server or from the stored copy).
 */
public interface SettingsObserver {
    void oNotify(int settingType);
}
