/*
 * Fetches settings for the host app and passes the result to listeners. scheduleInit waits 3000 ms
 * on the main thread, then initSettings waits for a device id if a provider exists but has none
 * yet. startSync then creates the singleton, posts the request parameters and forces a settings
 * request. When the loader reports type 0, oNotify copies the loader's JSON into a static cache
 * and calls each registered UpdateListener. addListener replays that cache, so late listeners
 * still get the latest settings, and the class lock guards both the list and the cache.
 */
package com.bytedance.sdk.dp.proguard.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.bytedance.sdk.dp.proguard.fetch.SettingsClient;
import com.bytedance.sdk.dp.proguard.fetch.SettingsLoader;
import com.bytedance.sdk.dp.proguard.fetch.SettingsObserver;
import com.bytedance.sdk.dp.proguard.device.DeviceIdCallback;
import com.bytedance.sdk.dp.proguard.host.HostInfo;
import com.bytedance.sdk.dp.proguard.log.DebugLog;

/**
 * The actual implementation class of settings, providing basic services such as initialization,
 * requesting settings, and retrieving settings
 *
 */
public class SettingsManager implements SettingsObserver {
    private static String tag = "TTVideoSettingManager";

    /**
     * Kept in registration order; addListener rejects entries already present by equals.
     */
    private static ArrayList<UpdateListener> listeners = new ArrayList<>();
    /**
     * Latest settings taken from the loader; null until a type-0 notification carries data.
     */
    private static JSONObject cachedSettings = null;
    private static SettingsManager instance;

    private Context context;
    private SettingsLoader settingsLoader;
    private SettingsClient settingsClient;

    public static void scheduleInit() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initSettings(HostInfo.getContext());
            }
        }, 3000);
    }

    /**
     * Holding the class lock, which oNotify also takes, means no update can arrive between
     * replaying the cache and registering. The replay happens even if the listener is already
     * registered.
     */
    public static void addListener(UpdateListener listener) {
        synchronized (SettingsManager.class) {
            if (cachedSettings != null) {
                listener.onUpdated(cachedSettings);
            }
            if (listeners != null) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    @Override
    public void oNotify(int settingType) {
        switch (settingType) {
            case 0:
                synchronized (SettingsManager.class) {
                    // The cache is overwritten even with null, so a later addListener replays
                    // nothing rather than stale data.
                    cachedSettings = settingsLoader.settingsJson;
                    if (cachedSettings == null) {
                        return;
                    }
                    DebugLog.log(tag, "settings update json:" + cachedSettings.toString());
                    if (listeners != null) {
                        for (UpdateListener listener : listeners) {
                            listener.onUpdated(cachedSettings);
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * The first caller's context is kept; contexts passed later are ignored.
     */
    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }
    /**
     * Does nothing until getInstance has created the singleton.
     */
    public static void refreshSettings(boolean force) {
        if (instance != null) {
            instance.settingsClient.setRequesting(false);
            instance.settingsClient.requestSettings(force);
        }
    }



    private SettingsManager(Context context) {
        this.context = context;
        settingsClient = SettingsClient.getInstance(this.context);
        SettingsClient.setHost("settings.example");
        try {
            // If the loader can't be created, the error is only printed: settingsLoader stays null
            // and this manager is not registered as its observer.
            settingsLoader = SettingsLoader.getInstance(this.context);
            settingsLoader.setNotified(false);
            settingsLoader.setObserver(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void initSettings(Context context) {
        // Without a provider, sync starts at once and no device id is sent.
        if (HostInfo.getDeviceIdProvider() == null) {
            startSync(context);
            return;
        }
        if (TextUtils.isEmpty(HostInfo.getDeviceIdProvider().getDeviceId())) {
            // The id passed to the callback is not used directly; buildAndSend reads it from the
            // provider again.
            HostInfo.getDeviceIdProvider().requestDeviceId(new DeviceIdCallback() {
                @Override
                public void onDeviceIdReady(String deviceId) {
                    startSync(context);
                }
            });
        } else {
            startSync(context);
        }
    }

    /**
     * Order matters: buildAndSend and refreshSettings both return early unless getInstance has
     * created the singleton first.
     */
    private static void startSync(Context context) {
        getInstance(context);
        buildAndSend();
        refreshSettings(true);
    }

    private static void buildAndSend() {
        if (instance == null) {
            return;
        }

        Map<String, Object> urlParams = new HashMap<>();
        // A missing or non-numeric app id (init without one) sends no aid.
        try {
            long aid = Long.parseLong(HostInfo.getAppId());
            urlParams.put("aid", aid);
        } catch (NumberFormatException ignored) {
        }
        urlParams.put("app_name", HostInfo.getAppName());

        // device_id is sent only when the provider holds a non-empty id.
        if (HostInfo.getDeviceIdProvider() != null) {
            String did = HostInfo.getDeviceIdProvider().getDeviceId();
            if (!TextUtils.isEmpty(did)) {
                urlParams.put("device_id", did);
            }
        }

        // Any other region value adds no region parameter.
        if (HostInfo.getRegion() != null) {
            if (HostInfo.getRegion().equals("china")) {
                urlParams.put("region", "cn-north-1");
            } else if (HostInfo.getRegion().equals("amercia")) {
                urlParams.put("region", "us-east-1");
            }
        }

        // VERSION_NAME is read from each listed class by reflection. A missing class or field, a
        // non-string value or an unparsable version just skips that key.
        for (VersionInfo.VersionEntry ve : VersionInfo.VERSIONS) {
            try {
                Class<?> cls = Class.forName(ve.packageName + "." + ve.className);
                Field field = cls.getField("VERSION_NAME");
                field.setAccessible(true);
                String str = (String) field.get(null);
                if (!TextUtils.isEmpty(str)) {
                    urlParams.put(ve.versionKey, parseVersion(str));
                }
            } catch (Exception ignored) {
            }
        }

        instance.postParams(urlParams);

    }

    /**
     * Nests the parameters under SettingsClient.PARAMS_KEY before handing them to the client.
     */
    private void postParams(Map<String, Object> params) {
        Map<String, Object> head = new HashMap<>();
        head.put(SettingsClient.PARAMS_KEY, params);
        settingsClient.sendParams(head);
    }

    /**
     * Packs the dotted segments into one int, with two decimal digits for each segment after the
     * first: "1.2.3" gives 1, then 1*100+2=102, then 102*100+3=10203. A segment of 100 or more
     * spills into the digits of the one before it. A non-numeric segment throws
     * NumberFormatException, and many segments overflow int silently.
     */
    private static int parseVersion(String version) {
        if (version == null || version.isEmpty()) {
            return 0;
        }
        String[] segments = version.split("\\.");
        if (segments.length <= 0) {
            return 0;
        }
        int result = 0;
        for (int index = 0; index < segments.length; index++) {
            int segment = 0;
            if (index == 0) {
                result = Integer.parseInt(segments[index]);
            } else {
                segment = Integer.parseInt(segments[index]);
                result = result * 100 + segment;
            }
        }
        return result;
    }
}
