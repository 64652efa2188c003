package com.bytedance.sdk.dp.proguard.core;

import com.bytedance.sdk.dp.proguard.util.KeyValueStore;

/**
 * The sdk's key-value stores, one SharedPreferences file each.
 */
public final class SpStore {

    private static final KeyValueStore DEFAULT = new KeyValueStore("ttdp_default");
    private static final KeyValueStore VIDEO = new KeyValueStore("ttdp_video");
    private static final KeyValueStore PRESTRAIN = new KeyValueStore("ttdp_prestrain");
    private static final KeyValueStore SETTINGS = new KeyValueStore("ttdp_settings");

    private SpStore() {
    }

    /**
     * Device ids, rom info and other sdk-wide values.
     */
    public static KeyValueStore getDefault() {
        return DEFAULT;
    }

    public static KeyValueStore getVideoStore() {
        return VIDEO;
    }

    public static KeyValueStore getPrestrainStore() {
        return PRESTRAIN;
    }

    /**
     * Server settings and the host's local settings (AdDataManager).
     */
    public static KeyValueStore getSettingsStore() {
        return SETTINGS;
    }

    /**
     * Wipes every store.
     */
    public static void reset() {
        DEFAULT.clear();
        VIDEO.clear();
        PRESTRAIN.clear();
        SETTINGS.clear();
    }
}
