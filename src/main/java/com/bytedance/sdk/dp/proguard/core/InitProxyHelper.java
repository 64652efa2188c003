package com.bytedance.sdk.dp.proguard.core;

import android.content.Context;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.proguard.util.LogUtils;

/**
 * Init through DPInitProxy: the same init as DPSdk's form without an app id.
 */
public final class InitProxyHelper {

    private InitProxyHelper() {
    }

    public static void init(Context context, DPSdkConfig config) {
        SdkInitHelper.init(context, config);
    }

    /**
     * The result of the host's token check; nothing in the sdk depends on it, so it is only
     * logged.
     */
    public static void setTokenResult(boolean result) {
        LogUtils.debug("InitProxyHelper", "token result: " + result);
    }
}
