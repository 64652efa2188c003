/*
 * Copies ad code ids from the shared AppConfig.config into the parameter objects of the draw,
 * grid, news, video card and single video card widgets. Each static method reads the config fields
 * for one widget type and passes each non-empty id to the matching setter on the params object.
 * Null or empty ids are skipped, so whatever the params already held stays in place. A null config
 * leaves the params untouched.
 */
package com.bytedance.sdk.dp.proguard.adconfig;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.proguard.core.AppConfig;

/**
 * Description: 广告代码应用工具类，负责将配置中的广告代码ID应用到各组件参数中
 */
public class AdCodeApplier {
    /**
     * 应用广告代码ID到Draw组件参数
     */
    public static void applyDrawCodeIds(@NonNull DPWidgetDrawParams params) {
        // A null config means nothing is applied; without this check the field reads below would
        // throw NullPointerException.
        if (AppConfig.config != null) {
            if (!TextUtils.isEmpty(AppConfig.config.drawCodeId)) {
                params.adCodeId(AppConfig.config.drawCodeId);
            }
            // Each id is checked on its own, so either can be applied without the other; with
            // drawCodeId empty and drawNativeCodeId set, only the native id changes.
            if (!TextUtils.isEmpty(AppConfig.config.drawNativeCodeId)) {
                params.nativeAdCodeId(AppConfig.config.drawNativeCodeId);
            }
        }
    }

    /**
     * 应用广告代码ID到宫格组件参数
     */
    public static void applyGridCodeIds(@NonNull DPWidgetGridParams params) {
        // Grid params take three ids, a grid id plus a plain and a native draw id, each checked
        // independently so any subset may be applied.
        if (AppConfig.config != null) {
            if (!TextUtils.isEmpty(AppConfig.config.gridCodeId)) {
                params.adGridCodeId(AppConfig.config.gridCodeId);
            }
            if (!TextUtils.isEmpty(AppConfig.config.gridDrawCodeId)) {
                params.adDrawCodeId(AppConfig.config.gridDrawCodeId);
            }
            if (!TextUtils.isEmpty(AppConfig.config.gridDrawNativeCodeId)) {
                params.nativeAdDrawCodeId(AppConfig.config.gridDrawNativeCodeId);
            }
        }
    }

    /**
     * 应用广告代码ID到新闻组件参数
     */
    public static void applyNewsCodeIds(@NonNull DPWidgetNewsParams params) {
        // Eight independent checks: any subset of the news and video ids may be set, and an empty
        // config value never clears an id already present on params.
        if (AppConfig.config != null) {
            if (!TextUtils.isEmpty(AppConfig.config.newsListCodeId)) {
                params.adNewsListCodeId(AppConfig.config.newsListCodeId);
            }
            if (!TextUtils.isEmpty(AppConfig.config.relatedCodeId)) {
                params.adRelatedCodeId(AppConfig.config.relatedCodeId);
            }
            if (!TextUtils.isEmpty(AppConfig.config.newsFirstCodeId)) {
                params.adNewsFirstCodeId(AppConfig.config.newsFirstCodeId);
            }
            if (!TextUtils.isEmpty(AppConfig.config.newsSecondCodeId)) {
                params.adNewsSecondCodeId(AppConfig.config.newsSecondCodeId);
            }
            if (!TextUtils.isEmpty(AppConfig.config.videoFirstCodeId)) {
                params.adVideoFirstCodeId(AppConfig.config.videoFirstCodeId);
            }
            if (!TextUtils.isEmpty(AppConfig.config.videoSecondCodeId)) {
                params.adVideoSecondCodeId(AppConfig.config.videoSecondCodeId);
            }
            if (!TextUtils.isEmpty(AppConfig.config.newsDrawCodeId)) {
                params.adNewsDrawCodeId(AppConfig.config.newsDrawCodeId);
            }
            if (!TextUtils.isEmpty(AppConfig.config.newsDrawNativeCodeId)) {
                params.adNewsDrawNativeCodeId(AppConfig.config.newsDrawNativeCodeId);
            }
        }
    }

    /**
     * 应用广告代码ID到视频卡片组件参数
     */
    public static void applyVideoCardCodeIds(@NonNull DPWidgetVideoCardParams params) {
        if (AppConfig.config != null) {
            // videoCardInnerCodeId and videoCardInnerNativeCodeId are also read by
            // applyVideoSingleCardCodeIds, so changing these config fields affects both widget
            // types.
            if (!TextUtils.isEmpty(AppConfig.config.videoCardCodeId)) {
                params.adVideoCardCodeId(AppConfig.config.videoCardCodeId);
            }
            if (!TextUtils.isEmpty(AppConfig.config.videoCardInnerCodeId)) {
                params.adVideoCardInnerCodeId(AppConfig.config.videoCardInnerCodeId);
            }
            if (!TextUtils.isEmpty(AppConfig.config.videoCardInnerNativeCodeId)) {
                params.nativeAdVideoCardInnerCodeId(AppConfig.config.videoCardInnerNativeCodeId);
            }
        }
    }

    /**
     * 应用广告代码ID到单视频卡片组件参数
     */
    public static void applyVideoSingleCardCodeIds(@NonNull DPWidgetVideoSingleCardParams params) {
        // Unlike the multi-card variant, no outer videoCardCodeId is applied here; only the inner
        // plain and native ids reach the single-card params.
        if (AppConfig.config != null) {
            if (!TextUtils.isEmpty(AppConfig.config.videoCardInnerCodeId)) {
                params.adVideoCardInnerCodeId(AppConfig.config.videoCardInnerCodeId);
            }
            if (!TextUtils.isEmpty(AppConfig.config.videoCardInnerNativeCodeId)) {
                params.nativeAdVideoCardInnerCodeId(AppConfig.config.videoCardInnerNativeCodeId);
            }
        }
    }
}
