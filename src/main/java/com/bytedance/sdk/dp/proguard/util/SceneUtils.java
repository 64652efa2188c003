package com.bytedance.sdk.dp.proguard.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open scene and partner type the server gave in the extra of its last reply for a category
 * and scene; analytics events of that category and scene carry them.
 */
public final class SceneUtils {

    private static final Map<String, String> OPEN_SCENES = new ConcurrentHashMap<>();
    private static final Map<String, String> PARTNER_TYPES = new ConcurrentHashMap<>();

    private SceneUtils() {
    }

    private static String key(String category, String scene) {
        return category + "|" + scene;
    }

    /**
     * Keeps the reply extra's values; null values are kept as absent.
     */
    public static void update(String category, String scene, String openScene, String partnerType) {
        String key = key(category, scene);
        if (openScene == null) {
            OPEN_SCENES.remove(key);
        } else {
            OPEN_SCENES.put(key, openScene);
        }
        if (partnerType == null) {
            PARTNER_TYPES.remove(key);
        } else {
            PARTNER_TYPES.put(key, partnerType);
        }
    }

    /**
     * @return the open scene, or null when no reply gave one
     */
    public static String getOpenScene(String category, String scene) {
        return OPEN_SCENES.get(key(category, scene));
    }

    /**
     * @return the partner type, or null when no reply gave one
     */
    public static String getPartnerType(String category, String scene) {
        return PARTNER_TYPES.get(key(category, scene));
    }
}
