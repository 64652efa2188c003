/*
 * Holds the grid widget's three ad code ids as public fields. obtain() returns an empty instance,
 * and each setter stores one id and returns the same object for chaining. Ids that are never set
 * stay null, and toString prints all three.
 */
package com.bytedance.sdk.dp;

/**
 * 宫格组件参数
 */
public final class DPWidgetGridParams {

    /**
     * 宫格页广告位 ID
     */
    public String mAdGridCodeId;
    /**
     * 宫格点击进入的小视频页广告位 ID
     */
    public String mAdDrawCodeId;
    /**
     * 宫格点击进入的小视频页信息流广告位 ID
     */
    public String mNativeAdDrawCodeId;

    /**
     * Each call returns a fresh instance, so separate widgets never share params.
     */
    public static DPWidgetGridParams obtain() {
        return new DPWidgetGridParams();
    }

    public DPWidgetGridParams adGridCodeId(String codeId) {
        mAdGridCodeId = codeId;
        return this;
    }

    public DPWidgetGridParams adDrawCodeId(String codeId) {
        mAdDrawCodeId = codeId;
        return this;
    }

    public DPWidgetGridParams nativeAdDrawCodeId(String codeId) {
        mNativeAdDrawCodeId = codeId;
        return this;
    }

    @Override
    public String toString() {
        return "DPWidgetGridParams{" +
                "mAdGridCodeId='" + mAdGridCodeId + '\'' +
                ", mAdDrawCodeId='" + mAdDrawCodeId + '\'' +
                ", mNativeAdDrawCodeId='" + mNativeAdDrawCodeId + '\'' +
                '}';
    }

    private DPWidgetGridParams() {
    }
}
