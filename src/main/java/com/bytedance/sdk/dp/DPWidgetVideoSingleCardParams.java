/*
 * Parameters for loadVideoSingleCard and loadVideoSingleCard4News, built with obtain() and chained
 * setters that return this. The object holds two inner ad code ids, a scene, a draw listener and
 * an ad listener, all null until set. Compared with the video card params, it has no hide-title,
 * padding or dislike options, and toString prints all five fields.
 */
package com.bytedance.sdk.dp;

import android.support.annotation.Nullable;

/**
 * 单视频卡片组件参数，没有卡片外层广告位
 */
public final class DPWidgetVideoSingleCardParams {

    public String mVideoCardInnerAdCodeId;
    public String mVideoCardInnerNativeAdCodeId;
    public String mScene;
    public IDPDrawListener mListener;
    public IDPAdListener mAdListener;

    public static DPWidgetVideoSingleCardParams obtain() {
        return new DPWidgetVideoSingleCardParams();
    }

    public DPWidgetVideoSingleCardParams adVideoCardInnerCodeId(String codeId) {
        mVideoCardInnerAdCodeId = codeId;
        return this;
    }

    public DPWidgetVideoSingleCardParams nativeAdVideoCardInnerCodeId(String codeId) {
        mVideoCardInnerNativeAdCodeId = codeId;
        return this;
    }

    public DPWidgetVideoSingleCardParams scene(String scene) {
        mScene = scene;
        return this;
    }

    /**
     * Null is accepted and leaves the card with no draw listener.
     */
    public DPWidgetVideoSingleCardParams listener(@Nullable IDPDrawListener listener) {
        mListener = listener;
        return this;
    }

    public DPWidgetVideoSingleCardParams adListener(@Nullable IDPAdListener listener) {
        mAdListener = listener;
        return this;
    }

    @Override
    public String toString() {
        return "DPWidgetVideoSingleCardParams{" +
                "mVideoCardInnerAdCodeId='" + mVideoCardInnerAdCodeId + '\'' +
                ", mVideoCardInnerNativeAdCodeId='" + mVideoCardInnerNativeAdCodeId + '\'' +
                ", mScene='" + mScene + '\'' +
                ", mListener=" + mListener +
                ", mAdListener=" + mAdListener +
                '}';
    }

    private DPWidgetVideoSingleCardParams() {
    }
}
