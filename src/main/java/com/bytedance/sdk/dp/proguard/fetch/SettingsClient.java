package com.bytedance.sdk.dp.proguard.fetch;

import android.content.Context;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.proguard.net.RequestCallback;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.response.BaseResponse;
import com.bytedance.sdk.dp.proguard.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the video-engine settings. The request goes to the SDK's server address
 * (DPSdkConfig.serverUrl) at /vod/settings; the settings host set by setHost is named in its
 * "settings_host" parameter. The reply's data goes to SettingsLoader.
 */
public class SettingsClient {
    /** Key of the parameter block in the map given to sendParams. */
    public static final String PARAMS_KEY = "params";
    public static final String PATH_VOD_SETTINGS = "/vod/settings";

    private static SettingsClient instance;
    private static volatile String host;

    private final Context context;
    private Map<String, Object> params = new HashMap<>();
    /** A request is in flight. */
    private boolean requesting;

    public static synchronized SettingsClient getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsClient(context);
        }
        return instance;
    }

    private SettingsClient(Context context) {
        this.context = context;
    }

    public static void setHost(String settingsHost) {
        host = settingsHost;
    }

    /**
     * Sets the in-flight flag; false lets the next request go even if an earlier one never ended.
     */
    public synchronized void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    /**
     * The parameters every later settings request sends as its JSON body.
     */
    public synchronized void sendParams(Map<String, Object> params) {
        this.params = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
    }

    /**
     * Sends a settings request unless one is in flight; {@code force} is ignored.
     */
    public synchronized void requestSettings(boolean force) {
        if (requesting) {
            return;
        }
        requesting = true;
        Map<String, String> query = new HashMap<>();
        query.put("settings_host", host == null ? "" : host);
        RequestManager.getInstance().send(PATH_VOD_SETTINGS, query, true, new JSONObject(params),
                RequestManager.OBJECT_PARSER, new RequestCallback<BaseResponse<JSONObject>>() {
                    @Override
                    public void onSuccess(BaseResponse<JSONObject> response) {
                        synchronized (SettingsClient.this) {
                            requesting = false;
                        }
                        try {
                            SettingsLoader.getInstance(context).onLoaded(response.getData());
                        } catch (JSONException e) {
                            LogUtils.debug("SettingsClient", "settings loader error", e);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, @Nullable BaseResponse<JSONObject> response) {
                        synchronized (SettingsClient.this) {
                            requesting = false;
                        }
                        LogUtils.debug("SettingsClient", "settings request failed: " + code + ", " + message);
                    }
                });
    }
}
