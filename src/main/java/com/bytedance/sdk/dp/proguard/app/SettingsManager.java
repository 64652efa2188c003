package com.bytedance.sdk.dp.proguard.app;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.core.SpStore;
import com.bytedance.sdk.dp.proguard.events.RefreshEvent;
import com.bytedance.sdk.dp.proguard.net.RequestCallback;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.response.BaseResponse;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.proguard.util.LogUtils;

import org.json.JSONObject;

/**
 * Fetches the SDK settings from the server (/api/settings). A reply fills AdDataManager and keeps
 * the id the server gave this device, so a later start knows the settings were fetched once.
 */
public class SettingsManager {
    public static final String PATH_SETTINGS = "/api/settings";
    private static final String KEY_CACHED_ID = "settings_device_id";

    private static volatile SettingsManager instance;

    private boolean fetching;

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    private SettingsManager() {
    }

    /**
     * The device id of the last settings reply, or "" before any reply arrived.
     */
    public String getCachedId() {
        return SpStore.getSettingsStore().getString(KEY_CACHED_ID, "");
    }

    /**
     * Asks the server for the settings; a call while one is running is dropped.
     */
    public void fetch() {
        synchronized (this) {
            if (fetching) {
                return;
            }
            fetching = true;
        }
        RequestManager.getInstance().send(PATH_SETTINGS, RequestManager.getInstance().getCommonParams(null), true,
                null, RequestManager.OBJECT_PARSER, new RequestCallback<BaseResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(BaseResponse<JSONObject> response) {
                        done();
                        JSONObject data = response.getData();
                        if (data == null) {
                            return;
                        }
                        AdDataManager.getInstance().update(data);
                        // open feeds look up their scene key in the new settings
                        EventBus.getInstance().post(new RefreshEvent());
                        String id = data.optString("device_id");
                        if (!TextUtils.isEmpty(id)) {
                            SpStore.getSettingsStore().putString(KEY_CACHED_ID, id);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, @Nullable BaseResponse<JSONObject> response) {
                        done();
                        LogUtils.debug("SettingsManager", "settings fetch failed: " + code + ", " + message);
                    }
                });
    }

    private synchronized void done() {
        fetching = false;
    }
}
