/*
 * Stand-in for com.bytedance.sdk.openadsdk.TTAdManager of an ad SDK that can't be had here. Only
 * the members the SDK calls.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    /**
     * The SDK version this stand-in stands for.
     */
    public String getSDKVersion() {
        return "3.6.1.8";
    }

    /**
     * A loader for ad requests; the stand-in's answers "no fill" to each.
     */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
