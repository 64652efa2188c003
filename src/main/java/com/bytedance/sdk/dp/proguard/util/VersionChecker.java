/*
 * In debug builds only, compares the AppLog version and whichever ad SDK variant is on the
 * classpath against minimum versions, and shows any resulting warnings in one toast. If the AppLog
 * header is not ready yet, the checks wait for an IDataObserver id-loaded callback; otherwise they
 * run at once. The two warning fields are shared between the checks and the toast step. They are
 * only ever set, never cleared, so a later run shows earlier warnings again.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.text.TextUtils;

import com.bykv.vk.openvk.TTVfSdk;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.ttshell.sdk.api.config.TTObSdk;

import org.json.JSONObject;

/**
 * Version check for inter project dependencies.
 */
public class VersionChecker {

    /**
     * Warnings set by the checks. An empty string means there is nothing to report.
     */
    private static String adWarning = "";
    private static String appLogWarning = "";

    public static void checkVersions() {
        if (!AppConfig.debug) {
            return;
        }

        // A null header means AppLog has not produced its header yet, so the version is not
        // readable.
        if (AppLog.getHeader() == null) {
            AppLog.addDataObserver(new IDataObserver() {
                @Override
                public void onIdLoaded(String did, String iid, String ssid) {
                    // The checks must run before showVersionWarning, because the toast reads the
                    // fields they set.
                    checkAppLogVersion();
                    checkOpenAdSdkVersion();
                    showVersionWarning();
                }

                @Override
                public void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid,
                                          String oldSsid, String newSsid) {

                }

                @Override
                public void onRemoteConfigGet(boolean changed, JSONObject config) {

                }

                @Override
                public void onRemoteAbConfigGet(boolean changed, JSONObject abConfig) {

                }

                @Override
                public void onAbVidsChange(String vids, String extVids) {

                }
            });
        } else {
            checkAppLogVersion();
            checkOpenAdSdkVersion();
            showVersionWarning();
        }
    }

    private static void checkAppLogVersion() {
        JSONObject header = AppLog.getHeader();
        if (header != null) {
            try {
                // getString throws if the key is absent. The catch then logs the error and sets no
                // warning.
                String version = header.getString("sdk_version_name");
                String min = "6.2.2";
                if (isLower(version, min)) {
                    appLogWarning = "AppLog版本过低，推荐版本为6.2.2";
                }
                LogUtils.debug("VersionCheckerUtil", "applog version: " + version);
            } catch (Throwable e) {
                LogUtils.error("VersionCheckerUtil", "checkAppLogVersion: ", e);
            }
        }
    }

    private static void checkOpenAdSdkVersion() {
        String version = null;
        try {
            // Probes the three package variants in this order and uses the first one present. If
            // none is found, a fixed warning is set instead.
            if (isClassAvailable("com.ttshell.sdk.api.TTObNative")) {
                version = TTObSdk.getAdManager().getSDKVersion();
                String min = "2.8.1.0";
                if (isLower(version, min)) {
                    adWarning = "穿山甲版本过低，推荐版本为3.6.1.8";
                }
            } else if (isClassAvailable("com.bykv.vk.openvk.TTVfNative")) {
                version = TTVfSdk.getVfManager().getSDKVersion();
                String min = "3.4.6.3";
                if (isLower(version, min)) {
                    adWarning = "穿山甲版本过低，推荐版本为3.4.6.3";
                }
            } else if (isClassAvailable("com.bytedance.sdk.openadsdk.TTAdNative")) {
                version = TTAdSdk.getAdManager().getSDKVersion();
                String min = "3.6.1.8";
                if (isLower(version, min)) {
                    adWarning = "穿山甲版本过低，推荐版本为3.6.1.8";
                }
            } else {
                adWarning = "穿山甲接入版本异常";
            }
            LogUtils.debug("VersionCheckerUtil", "openadsdk version: " + version);
        } catch (Throwable e) {
            LogUtils.error("VersionCheckerUtil", "checkOpenAdSdkVersion: ", e);
        }
    }

    private static void showVersionWarning() {
        String warning = "";
        // If both warnings are empty, the result is empty and no toast appears. If only one is
        // set, it is shown alone; if both are set, they are joined with a newline.
        if (StringUtils.isEmpty(appLogWarning) && StringUtils.isEmpty(adWarning)) {
            warning = adWarning;
        } else if (StringUtils.isEmpty(appLogWarning)) {
            warning = adWarning;
        } else if (StringUtils.isEmpty(adWarning)) {
            warning = appLogWarning;
        } else {
            warning = appLogWarning + "\n" + adWarning;
        }

        if (!StringUtils.isEmpty(warning)) {
            ToastUtils.show(AppContext.getContext(), warning);
        }
    }

    /**
     * Compares the dotted parts as numbers, so 6.10.0 is not lower than 6.2.2.
     */
    private static boolean isLower(String version, String min) {
        String[] parts = version.split("\\.");
        String[] minParts = min.split("\\.");
        for (int i = 0; i < Math.max(parts.length, minParts.length); i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int minPart = i < minParts.length ? Integer.parseInt(minParts[i]) : 0;
            if (part != minPart) {
                return part < minPart;
            }
        }
        return false;
    }

    private static boolean isClassAvailable(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        try {
            // Class.forName also initializes the class. Only ClassNotFoundException maps to false;
            // linkage errors propagate to the caller's Throwable handler.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
