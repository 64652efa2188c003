/*
 * Lists the dependency libraries whose versions SettingsManager reports. Each entry gives a
 * package and a class name, which are joined with a dot to load that library's class, plus the
 * request key under which its parsed VERSION_NAME is sent.
 */
package com.bytedance.sdk.dp.proguard.settings;

/**
 * Version information about dependency libraries
 */
public class VersionInfo {

    public static VersionEntry[] VERSIONS = {
            new VersionEntry("com.ss.ttm", "player.TTVersion", "player_v"),
            new VersionEntry("com.ss.ttvideoengine", "BuildConfig", "vod_v"),
            new VersionEntry("com.ss.videoarch.liveplayer", "BuildConfig", "live_v"),
            new VersionEntry("com.ss.ttvesdk", "BuildConfig", "ve_v"),
            new VersionEntry("com.ss.ttuploader", "BuildConfig", "uploader_v"),
    };

    public static class VersionEntry {
        public String packageName;
        public String className;
        public String versionKey;

        public VersionEntry(String pkg, String clz, String key) {
            packageName = pkg;
            className = clz;
            versionKey = key;
        }
    }

}
