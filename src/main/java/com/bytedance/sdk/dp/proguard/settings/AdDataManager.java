package com.bytedance.sdk.dp.proguard.settings;

import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.app.SettingsManager;
import com.bytedance.sdk.dp.proguard.core.SpStore;
import com.bytedance.sdk.dp.proguard.model.FeedResponse;
import com.bytedance.sdk.dp.proguard.util.JsonUtils;
import com.bytedance.sdk.dp.proguard.util.KeyValueStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The sdk settings the server sends (the data of /api/settings), kept in the settings store. Every
 * getter reads its snake_case key from the last reply and falls back to a working default until a
 * reply has filled it.
 */
public final class AdDataManager {

    private static final String KEY_SETTINGS = "settings_json";
    private static final String KEY_PERSONAL_REC = "personal_rec";

    private static volatile AdDataManager instance;

    private final KeyValueStore store = SpStore.getSettingsStore();
    private volatile JSONObject settings;

    public static AdDataManager getInstance() {
        if (instance == null) {
            synchronized (AdDataManager.class) {
                if (instance == null) {
                    instance = new AdDataManager();
                }
            }
        }
        return instance;
    }

    private AdDataManager() {
    }

    private JSONObject settings() {
        JSONObject s = settings;
        if (s == null) {
            s = JsonUtils.parse(store.getString(KEY_SETTINGS, null));
            if (s == null) {
                // no copy or a broken one reads as no settings
                s = new JSONObject();
            }
            settings = s;
        }
        return s;
    }

    /**
     * Takes a settings reply's data; the keys it holds replace the defaults and are persisted.
     */
    public void update(JSONObject data) {
        if (data == null) {
            return;
        }
        settings = data;
        store.putString(KEY_SETTINGS, data.toString());
    }

    /**
     * Asks the server again; its reply comes back through {@link #update(JSONObject)}.
     */
    public void refresh() {
        SettingsManager.getInstance().fetch();
    }

    private int optInt(String key, int def) {
        return settings().optInt(key, def);
    }

    private long optLong(String key, long def) {
        return settings().optLong(key, def);
    }

    private String optString(String key, String def) {
        String value = settings().optString(key, def);
        return TextUtils.isEmpty(value) ? def : value;
    }

    // The server sends switches as 1/0 or as booleans.
    private boolean optBool(String key, boolean def) {
        Object value = settings().opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        return def;
    }

    /**
     * The host's personalised-recommendation choice (1 on, 0 off). It is kept apart from the
     * server reply, so a later reply does not undo it.
     */
    public void setPersonalRec(int personalRec) {
        store.putInt(KEY_PERSONAL_REC, personalRec);
    }

    /**
     * @return the host's choice, else the server's value, else 1
     */
    public int getPersonalizationState() {
        int local = store.getInt(KEY_PERSONAL_REC, -1);
        return local >= 0 ? local : optInt("personal_rec", 1);
    }

    public boolean isTextSwitchOn() {
        return optBool("text_switch", false);
    }

    public boolean isAbilitySwitchOn() {
        return optBool("ability_switch", false);
    }

    public boolean isVipSwitchOn() {
        return optBool("vip_switch", false);
    }

    public boolean isExtraSwitchOn() {
        return optBool("extra_switch", false);
    }

    /**
     * @return the share channels, never null; empty means the dialog's own defaults
     */
    public List<String> getShareTypes() {
        List<String> types = new ArrayList<>();
        JSONArray array = settings().optJSONArray("share_types");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String type = array.optString(i, null);
                if (!TextUtils.isEmpty(type)) {
                    types.add(type);
                }
            }
        }
        return types;
    }

    /**
     * The channels configured for a scene, from "scene_channels": {scene: [{type, label}]}.
     *
     * @return the channels, or null when the scene is null or has none
     */
    public List<FeedResponse.Channel> getChannels(String scene) {
        if (scene == null) {
            return null;
        }
        JSONObject sceneChannels = settings().optJSONObject("scene_channels");
        JSONArray array = sceneChannels == null ? null : sceneChannels.optJSONArray(scene);
        if (array == null) {
            return null;
        }
        List<FeedResponse.Channel> channels = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                channels.add(new FeedResponse.Channel(item.optString("type"), item.optString("label")));
            }
        }
        return channels;
    }

    public boolean useDefaultCloseIcon() {
        return optBool("default_close_icon", true);
    }

    public boolean isAutoPlayNext() {
        return optBool("auto_play_next", false);
    }

    /**
     * Draw pager thresholds, in dp (distance) and dp per second (velocity).
     */
    public int getMinFlingDistance() {
        return optInt("min_fling_distance", 25);
    }

    public int getMinFlingVelocity() {
        return optInt("min_fling_velocity", 400);
    }

    public int getMinScrollDistance() {
        return optInt("min_scroll_distance", 25);
    }

    /**
     * @return the number of draw items to preload; 0 lets the draw page pick its own
     */
    public int getPreloadCount() {
        return optInt("preload_count", 0);
    }

    public long getPrestrainExpireMinutes() {
        return optLong("prestrain_expire_minutes", 30L);
    }

    /**
     * Video preload amounts by network type (1 wifi, 3 3G, 4 4G, 5 5G), in ms of video.
     */
    public long getCacheDurationNetType1() {
        return optLong("cache_duration_net1", 10000L);
    }

    public long getCacheDurationNetType3() {
        return optLong("cache_duration_net3", 3000L);
    }

    public long getCacheDurationNetType4() {
        return optLong("cache_duration_net4", 5000L);
    }

    public long getCacheDurationNetType5() {
        return optLong("cache_duration_net5", 10000L);
    }

    public long getCacheDurationDefault() {
        return optLong("cache_duration_default", 3000L);
    }

    /**
     * Colours are strings for Color.parseColor.
     */
    public String getRefreshColor() {
        return optString("refresh_color", "#FF4D4F");
    }

    public String getErrorTextColor() {
        return optString("error_text_color", "#FFFFFF");
    }

    public String getErrorBgColor() {
        return optString("error_bg_color", "#CC000000");
    }

    public String getUpdateTextColor() {
        return optString("update_text_color", "#FFFFFF");
    }

    public String getUpdateBgColor() {
        return optString("update_bg_color", "#FF4D4F");
    }

    public String getFoldBgColor() {
        return optString("fold_bg_color", "#F5F5F5");
    }

    public String getFoldFontColor() {
        return optString("fold_font_color", "#222222");
    }

    public boolean isLikeEnabled() {
        return optBool("like_enabled", true);
    }

    public boolean isFavorEnabled() {
        return optBool("favor_enabled", true);
    }

    public boolean isShareEnabled() {
        return optBool("share_enabled", true);
    }

    public boolean isSnapshotEnabled() {
        return optBool("snapshot_enabled", false);
    }

    /**
     * @return 1 when the news detail shows search words in its related area
     */
    public int getRelatedAdType() {
        return optInt("related_ad_type", 0);
    }

    /**
     * Ad slots among the related news of a text detail: the first and second position and the
     * interval after them; the video detail has its own set.
     */
    public int getFirstAdPosition() {
        return optInt("first_ad_position", 3);
    }

    public int getSecondAdPosition() {
        return optInt("second_ad_position", 8);
    }

    public int getAdInterval() {
        return optInt("ad_interval", 6);
    }

    public int getVideoFirstAdPosition() {
        return optInt("video_first_ad_position", 3);
    }

    public int getVideoSecondAdPosition() {
        return optInt("video_second_ad_position", 8);
    }

    public int getVideoAdInterval() {
        return optInt("video_ad_interval", 6);
    }

    /**
     * The tall-screen (ratio of 2 or more) fill layout of portrait video.
     */
    public boolean isLayoutEnabled() {
        return optBool("layout_enabled", false);
    }
}
