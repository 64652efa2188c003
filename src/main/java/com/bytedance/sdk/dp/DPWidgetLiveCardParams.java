/*
 * Settings for the live card widget, built with obtain() and chained setters that each write one
 * public field and return this. Defaults are a null code id, null scene and null listeners,
 * padding 0 and the refresh animation on. toString prints every field, with the listeners printed
 * through their own toString.
 */
package com.bytedance.sdk.dp;

import android.support.annotation.Nullable;

/**
 * 直播卡片组件参数
 */
public final class DPWidgetLiveCardParams {

    public String mLiveCardCodeId;
    /**
     * 左右边距，单位 dp
     */
    public int mPadding;
    /**
     * Free-form scene string, null unless scene() is called.
     */
    public String mScene;
    /**
     * 是否展示下拉刷新动画
     */
    public boolean mShowRefreshAnim = true;
    public IDPNewsListener mListener;
    public IDPAdListener mAdListener;

    public static DPWidgetLiveCardParams obtain() {
        return new DPWidgetLiveCardParams();
    }

    public DPWidgetLiveCardParams liveCardCodeId(String codeId) {
        mLiveCardCodeId = codeId;
        return this;
    }

    public DPWidgetLiveCardParams padding(int padding) {
        mPadding = padding;
        return this;
    }

    public DPWidgetLiveCardParams scene(String scene) {
        mScene = scene;
        return this;
    }

    /**
     * The field starts true, so the animation shows unless this is called with false.
     */
    public DPWidgetLiveCardParams showRefreshAnim(boolean show) {
        mShowRefreshAnim = show;
        return this;
    }

    /**
     * Null is accepted and leaves the widget with no news listener.
     */
    public DPWidgetLiveCardParams listener(@Nullable IDPNewsListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Null is accepted and leaves the widget with no ad listener.
     */
    public DPWidgetLiveCardParams adListener(@Nullable IDPAdListener listener) {
        mAdListener = listener;
        return this;
    }

    @Override
    public String toString() {
        return "DPWidgetLiveCardParams{" +
                "mLiveCardCodeId='" + mLiveCardCodeId + '\'' +
                ", mPadding=" + mPadding +
                ", mScene='" + mScene + '\'' +
                ", mShowRefreshAnim=" + mShowRefreshAnim +
                ", mListener=" + mListener +
                ", mAdListener=" + mAdListener +
                '}';
    }

    private DPWidgetLiveCardParams() {
    }
}
