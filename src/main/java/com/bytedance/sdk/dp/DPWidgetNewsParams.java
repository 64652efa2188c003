/*
 * Parameters shared by the news widgets, the push entry, native news loading and the detail page.
 * They are built with obtain() and chained setters that write public fields and return the same
 * object. The object holds eight ad code ids, a push target of group id and category, two
 * detail-page flags, a scene and two listeners. Unset strings and listeners stay null. toString
 * omits the two draw ad ids and both detail flags, so a printed object does not show them.
 */
package com.bytedance.sdk.dp;

import android.support.annotation.Nullable;

/**
 * 新闻组件参数
 */
public final class DPWidgetNewsParams {

    /**
     * Ad code id set by adNewsListCodeId, null until set.
     */
    public String mNewsListAdCodeId;
    /**
     * Ad code id set by adRelatedCodeId, null until set.
     */
    public String mRelatedAdCodeId;
    /**
     * 图文详情页第一、第二个广告位 ID
     */
    public String mNewsFirstAdCodeId;
    public String mNewsSecondAdCodeId;
    /**
     * 视频详情页第一、第二个广告位 ID
     */
    public String mVideoFirstAdCodeId;
    public String mVideoSecondAdCodeId;
    /**
     * The two draw ad ids are set only through adNewsDrawCodeId and adNewsDrawNativeCodeId.
     */
    public String mNewsDrawAdCodeId;
    public String mNewsDrawNativeAdCodeId;
    /**
     * 推送打开的新闻 id 及频道
     */
    public String mPushGroupId;
    /**
     * Written only together with mPushGroupId by pushGroupId, so the two fields are normally set
     * as a pair.
     */
    public String mChannelCategory;
    /**
     * 详情页保持屏幕常亮，默认 true
     */
    public boolean mAllowDetailScreenOn = true;
    /**
     * 详情页可在锁屏上显示，默认 false
     */
    public boolean mAllowDetailShowLock = false;
    /**
     * Free-form scene string, null unless scene() is called.
     */
    public String mScene;
    /**
     * Listeners stay null until set; both setters accept null.
     */
    public IDPNewsListener mListener;
    public IDPAdListener mAdListener;

    public static DPWidgetNewsParams obtain() {
        return new DPWidgetNewsParams();
    }

    public DPWidgetNewsParams adNewsListCodeId(String codeId) {
        mNewsListAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams adRelatedCodeId(String codeId) {
        mRelatedAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams adNewsFirstCodeId(String codeId) {
        mNewsFirstAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams adNewsSecondCodeId(String codeId) {
        mNewsSecondAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams adVideoFirstCodeId(String codeId) {
        mVideoFirstAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams adVideoSecondCodeId(String codeId) {
        mVideoSecondAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams adNewsDrawCodeId(String codeId) {
        mNewsDrawAdCodeId = codeId;
        return this;
    }

    public DPWidgetNewsParams adNewsDrawNativeCodeId(String codeId) {
        mNewsDrawNativeAdCodeId = codeId;
        return this;
    }

    /**
     * There is no setter for only one of the two, so both are passed at once, for example
     * pushGroupId(groupId, category).
     */
    public DPWidgetNewsParams pushGroupId(String groupId, String category) {
        mPushGroupId = groupId;
        mChannelCategory = category;
        return this;
    }

    /**
     * Passing false turns off the default of keeping the screen on.
     */
    public DPWidgetNewsParams allowDetailScreenOn(boolean allow) {
        mAllowDetailScreenOn = allow;
        return this;
    }

    /**
     * Passing true enables showing over the lock screen, which is off by default.
     */
    public DPWidgetNewsParams allowDetailShowLock(boolean allow) {
        mAllowDetailShowLock = allow;
        return this;
    }

    public DPWidgetNewsParams scene(String scene) {
        mScene = scene;
        return this;
    }

    public DPWidgetNewsParams listener(@Nullable IDPNewsListener listener) {
        mListener = listener;
        return this;
    }

    public DPWidgetNewsParams adListener(@Nullable IDPAdListener listener) {
        mAdListener = listener;
        return this;
    }

    @Override
    public String toString() {
        // Fields missing from this string may still be set on the object.
        return "DPWidgetNewsParams{" +
                "mNewsListAdCodeId='" + mNewsListAdCodeId + '\'' +
                ", mRelatedAdCodeId='" + mRelatedAdCodeId + '\'' +
                ", mNewsFirstAdCodeId='" + mNewsFirstAdCodeId + '\'' +
                ", mNewsSecondAdCodeId='" + mNewsSecondAdCodeId + '\'' +
                ", mVideoFirstAdCodeId='" + mVideoFirstAdCodeId + '\'' +
                ", mVideoSecondAdCodeId='" + mVideoSecondAdCodeId + '\'' +
                ", mPushGroupId='" + mPushGroupId + '\'' +
                ", mChannelCategory='" + mChannelCategory + '\'' +
                ", mScene='" + mScene + '\'' +
                ", mListener=" + mListener +
                ", mAdListener=" + mAdListener +
                '}';
    }

    private DPWidgetNewsParams() {
    }
}
