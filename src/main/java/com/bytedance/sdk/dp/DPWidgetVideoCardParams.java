/*
 * Parameters for the video card loaders, built with obtain() and chained setters that return this.
 * The object holds three ad code ids, a scene, a hide-title flag, a report top padding, a draw
 * listener, an ad listener and a dislike listener paired with an Activity. Defaults are title
 * shown, padding 64, and null ids and listeners. toString leaves out the activity, the padding and
 * the dislike listener.
 */
package com.bytedance.sdk.dp;

import android.app.Activity;
import android.support.annotation.Nullable;

/**
 * 视频卡片组件参数
 */
public final class DPWidgetVideoCardParams {

    public String mVideoCardAdCodeId;
    /**
     * 卡片点击进入的小视频页广告位 ID
     */
    public String mVideoCardInnerAdCodeId;
    public String mVideoCardInnerNativeAdCodeId;
    /**
     * Free-form scene string, null unless scene() is called.
     */
    public String mScene;
    /**
     * False by default, so the title shows unless hideTitle(true) is called.
     */
    public boolean mIsHideTitle = false;
    /**
     * 不感兴趣弹窗所在的 activity
     */
    public Activity mActivity;
    /**
     * Starts at 64f. No setter exists for it, so it can only be changed by assigning the public
     * field.
     */
    public float mReportTopPadding = 64f;
    public IDPDrawListener mListener;
    public IDPAdListener mAdListener;
    public DislikeListener mDislikeListener;

    public static DPWidgetVideoCardParams obtain() {
        return new DPWidgetVideoCardParams();
    }

    public DPWidgetVideoCardParams adVideoCardCodeId(String codeId) {
        mVideoCardAdCodeId = codeId;
        return this;
    }

    public DPWidgetVideoCardParams adVideoCardInnerCodeId(String codeId) {
        mVideoCardInnerAdCodeId = codeId;
        return this;
    }

    public DPWidgetVideoCardParams nativeAdVideoCardInnerCodeId(String codeId) {
        mVideoCardInnerNativeAdCodeId = codeId;
        return this;
    }

    public DPWidgetVideoCardParams scene(String scene) {
        mScene = scene;
        return this;
    }

    public DPWidgetVideoCardParams hideTitle(boolean hide) {
        mIsHideTitle = hide;
        return this;
    }

    /**
     * The activity and the listener are set together. A null listener still stores the activity.
     */
    public DPWidgetVideoCardParams dislikeListener(Activity activity, @Nullable DislikeListener listener) {
        mActivity = activity;
        mDislikeListener = listener;
        return this;
    }

    public DPWidgetVideoCardParams listener(@Nullable IDPDrawListener listener) {
        mListener = listener;
        return this;
    }

    public DPWidgetVideoCardParams adListener(@Nullable IDPAdListener listener) {
        mAdListener = listener;
        return this;
    }

    @Override
    public String toString() {
        return "DPWidgetVideoCardParams{" +
                "mVideoCardAdCodeId='" + mVideoCardAdCodeId + '\'' +
                ", mVideoCardInnerAdCodeId='" + mVideoCardInnerAdCodeId + '\'' +
                ", mVideoCardInnerNativeAdCodeId='" + mVideoCardInnerNativeAdCodeId + '\'' +
                ", mScene='" + mScene + '\'' +
                ", mIsHideTitle=" + mIsHideTitle +
                ", mListener=" + mListener +
                ", mAdListener=" + mAdListener +
                '}';
    }

    /**
     * 不感兴趣回调
     */
    public interface DislikeListener {
        /**
         * Receives a message string for the option the user chose in the dislike dialog.
         */
        void onSelected(String msg);
    }

    private DPWidgetVideoCardParams() {
    }
}
