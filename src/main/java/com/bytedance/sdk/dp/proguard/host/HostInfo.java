package com.bytedance.sdk.dp.proguard.host;

import android.content.Context;

import com.bytedance.sdk.dp.proguard.device.DeviceIdCallback;

/**
 * What the video parts know of the host app, answered by the installed provider; each getter
 * gives null until one is installed.
 */
public class HostInfo {

    private static volatile Provider provider;
    private static volatile DeviceIdProvider deviceIdProvider;

    public static void setProvider(Provider p) {
        provider = p;
    }

    public static void setDeviceIdProvider(DeviceIdProvider p) {
        deviceIdProvider = p;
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
     * The installed device id provider, or null; without one the settings go without a device id.
     */
    public static DeviceIdProvider getDeviceIdProvider() {
        return deviceIdProvider;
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
