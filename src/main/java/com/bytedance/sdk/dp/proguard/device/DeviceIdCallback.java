package com.bytedance.sdk.dp.proguard.device;

/**
 * Told once a device id is ready.
 */
public interface DeviceIdCallback {

    void onDeviceIdReady(String deviceId);
}
