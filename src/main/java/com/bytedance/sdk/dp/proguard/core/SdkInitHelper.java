package com.bytedance.sdk.dp.proguard.core;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.act.DPGlobalReceiver;
import com.bytedance.sdk.dp.core.vod.VodManager;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.proguard.util.CrashHandler;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.util.OaidLoader;
import com.bytedance.sdk.dp.proguard.util.VersionChecker;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs sdk init: keeps the host's context and config, then starts the sdk's background parts.
 * The config is taken on every call; the parts are started once for an application.
 */
public final class SdkInitHelper {

    private static final AtomicReference<Context> startedFor = new AtomicReference<>();

    private SdkInitHelper() {
    }

    /**
     * The deprecated form without an app id; the app id set earlier, if any, is kept.
     */
    public static void init(Context context, DPSdkConfig config) {
        init(context, AppConfig.appId, config);
    }

    public static void init(Context context, String appId, DPSdkConfig config) {
        AppContext.init(context);
        AppConfig.config = config;
        AppConfig.appId = appId;
        AppConfig.sdkId = appId;
        if (config != null) {
            AppConfig.keySalt = config.keySalt;
            AppConfig.debug = config.debug;
            LogUtils.debugEnabled = config.debug;
        }
        LogUtils.debug("SdkInitHelper", "init: appId=" + appId + ", config=" + config);

        Context app = AppContext.getContext();
        if (app == null || startedFor.getAndSet(app) == app) {
            return;
        }
        DPGlobalReceiver.register();
        // installs the host info that the settings request reads 3 s later
        VodManager.initSdk();
        CrashHandler.install();
        OaidLoader.init();
        SettingsManager.scheduleInit();
        // the SDK settings, asked for once on a device that has none yet
        com.bytedance.sdk.dp.proguard.app.SettingsManager settings =
                com.bytedance.sdk.dp.proguard.app.SettingsManager.getInstance();
        if (TextUtils.isEmpty(settings.getCachedId())) {
            settings.fetch();
        }
        if (AppConfig.debug) {
            VersionChecker.checkVersions();
        }
    }
}
