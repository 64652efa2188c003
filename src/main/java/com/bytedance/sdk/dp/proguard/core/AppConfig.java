package com.bytedance.sdk.dp.proguard.core;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPUser;
import com.bytedance.sdk.dp.IDPPrivacyController;

/**
 * Global sdk state filled at init from the host's values.
 */
public final class AppConfig {

    private static final IDPPrivacyController DEFAULT_PRIVACY = new IDPPrivacyController() {
    };

    /**
     * The host's config as given to init; null until then.
     */
    public static volatile DPSdkConfig config;

    public static volatile String appId;

    /**
     * The user the host last reported through notifyUserInfo.
     */
    public static volatile DPUser user;

    /**
     * The video engine's config; the vod layer skips its init while this is null.
     */
    public static volatile Object engineConfig;

    /**
     * The debug flag of the config.
     */
    public static volatile boolean debug;

    /**
     * Id sent in the header of the encrypted api params; init sets it to the app id.
     */
    public static volatile String sdkId;

    /**
     * Salt of the AES keys of the api params and the local caches.
     */
    public static volatile String keySalt;

    private AppConfig() {
    }

    /**
     * @return the host's privacy controller, or one that allows everything when it gave none
     */
    public static IDPPrivacyController getPrivacyController() {
        DPSdkConfig c = config;
        if (c != null && c.privacyController != null) {
            return c.privacyController;
        }
        return DEFAULT_PRIVACY;
    }
}
