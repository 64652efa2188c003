package com.bytedance.sdk.dp;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.proguard.util.Preconditions;
import com.bytedance.sdk.dp.proguard.core.WidgetFactoryHolder;
import com.bytedance.sdk.dp.proguard.core.SdkInitHelper;

public final class DPSdk {

    /**
     * Always fails, so the class is used only through its static methods.
     */
    private DPSdk() {
        Preconditions.fail("DPSdk can not access");
    }

    /**
     * @deprecated 请使用 {@link #init(Context, String, DPSdkConfig)} 带 app id 的初始化接口
     */
    @Deprecated
    public static void init(@NonNull Context context, @NonNull DPSdkConfig config) {
        // Deprecated form without an app id; both forms go to SdkInitHelper.
        SdkInitHelper.init(context, config);
    }

    /**
     * 初始化 sdk
     *
     * @param context 上下文对象
     * @param appId   app id
     * @param config  配置
     */
    public static void init(@NonNull Context context, @NonNull String appId, @NonNull DPSdkConfig config) {
        SdkInitHelper.init(context, appId, config);
    }

    /**
     * 组件工厂
     *
     * @return IDPWidgetFactory 组件工厂
     */
    public static IDPWidgetFactory factory() {
        // Every call returns the same shared factory instance.
        return WidgetFactoryHolder.INSTANCE;
    }

    /**
     * @return sdk 版本号
     */
    public static String getVersion() {
        // A fixed string; it is not read from build data.
        return "2.8.1.3";
    }
}
