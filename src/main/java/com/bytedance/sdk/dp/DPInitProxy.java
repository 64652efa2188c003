/*
 * Static entry points that forward straight to SDK helpers: initialization and the token result go
 * to InitProxyHelper, the two preload calls reach PrestrainCache and ListCache respectively, and
 * the engine version comes from VideoPlayerFactory.
 */
package com.bytedance.sdk.dp;

import android.content.Context;

import com.bytedance.sdk.dp.proguard.network.VideoPlayerFactory;
import com.bytedance.sdk.dp.proguard.core.InitProxyHelper;
import com.bytedance.sdk.dp.proguard.analytics.PrestrainCache;
import com.bytedance.sdk.dp.proguard.analytics.ListCache;

public final class DPInitProxy {

    public static void init(Context context, DPSdkConfig config) {
        InitProxyHelper.init(context, config);
    }

    public static void setTokenResult(boolean result) {
        InitProxyHelper.setTokenResult(result);
    }

    public static void drawPreload() {
        PrestrainCache.getInstance().fetchPrestrain();
    }

    public static void drawPreload2() {
        ListCache.preload();
    }

    public static String getVodVersion() {
        return VideoPlayerFactory.getEngineVersion();
    }
}
