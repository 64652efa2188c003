package com.bytedance.sdk.dp.proguard.host;

import android.content.Context;

import com.bytedance.sdk.dp.proguard.device.DeviceIdCallback;

/**
 * What the video parts know of the host app, answered by the installed provider; each getter
 * gives null until one is installed.
 */
public class HostInfo {

    private static volatile Provider provider;

    public static void setProvider(Provider p) {
        provider = p;
    }

    public static Context getContext() {
        Provider p = provider;
        return p != null ? p.getContext() : null;
    }

    public static String getAppId() {
        Provider p = provider;
        return p != null ? p.getAppId() : null;
    }

    public static String getAppName() {
        Provider p = provider;
        return p != null ? p.getAppName() : null;
    }

    public static String getRegion() {
        Provider p = provider;
        return p != null ? p.getRegion() : null;
    }

    /**
     * No host in this SDK supplies device ids, so there is none and the settings go without one.
     */
    public static DeviceIdProvider getDeviceIdProvider() {
        return null;
    }

    public interface Provider {
        Context getContext();

        String getAppId();

        String getAppName();

        String getRegion();

        String getChannel();

        String getExtra();
    }

    public interface DeviceIdProvider {
        String getDeviceId();

        void requestDeviceId(DeviceIdCallback callback);
    }
}
