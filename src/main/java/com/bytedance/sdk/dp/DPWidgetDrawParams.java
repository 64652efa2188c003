package com.bytedance.sdk.dp;

import android.support.annotation.Nullable;
import android.view.View;

/**
 * 小视频组件参数
 * <p>
 * 提供小视频组件的定制化功能
 * <ul>
 *     <li>绑定广告位</li>
 *     <li>设置滑动时，间隔小视频中展示广告的广告阀值</li>
 *     <li>自定义小视频关闭按钮，包括点击事件等</li>
 *     <li>定制进度条样式</li>
 * </ul>
 * </p>
 */
public final class DPWidgetDrawParams {

    /**
     * 小视频间隔广告的广告位 ID
     * <ul>
     *     <li>需要接入方提前申请</li>
     *     <li>{@link #adOffset} 参数为 0 时，即展示广告，使用 {@link #adCodeId} 对应的广告位</li>
     * </ul>
     */
    public String mAdCodeId;

    /**
     * 信息流页面间隔广告的广告位 ID
     * <ul>
     *     <li>需要接入方提前申请</li>
     *     <li>{@link #adOffset} 参数为 0 时，即展示广告，使用 {@link #adCodeId} 对应的广告位</li>
     * </ul>
     */
    public String mNativeAdCodeId;

    /**
     * 小视频/信息流间隔广告阀值，表示每隔多少个展示一条广告
     * <ul>
     *     <li>设置 0，则表示总是显示广告</li>
     * </ul>
     */
    public int mAdOffset;
    /**
     * 顶部栏搜索框（非全面屏）top margin
     */
    public int mSearchLayoutTopMargin = -1;
    /**
     * 顶部栏搜索框（非全面屏）left margin
     */
    public int mSearchLayoutLeftMargin = -1;

    /**
     * 是否隐藏自定义的小视频关闭按钮，默认显示
     */
    public boolean mIsHideClose = false;
    /**
     * 是否显示上下滑动引导
     */
    public boolean mIsShowGuide = true;
    /**
     * 小视频页回调
     */
    public IDPDrawListener mListener;
    /**
     * 广告回调
     */
    public IDPAdListener mAdListener;
    /**
     * 自定义的关闭按钮点击事件
     */
    public View.OnClickListener mCloseListener;
    /**
     * 埋点上报标识 场景
     */
    public String mScene;
    /**
     * 精细化控制，进度条样式，默认 STYLE_LIGHT 作品浅色调，STYLE_DARK作品非浅色调
     */
    public int mProgressBarStyle = PROGRESS_BAR_STYLE_LIGHT;
    /**
     * 精细化控制，控制举报菜单的顶部边距，默认 64
     */
    public float mReportTopPadding = 64f;
    /**
     * 精细化控制，小视频页面底部导航栏高度
     */
    public int mBottomOffset;

    /**
     * 创建小视频窗口参数
     *
     * @return {@link DPWidgetDrawParams}
     */
    public static DPWidgetDrawParams obtain() {
        // The constructor is private, so this is the only way to get an instance. Each call starts
        // from the field defaults.
        return new DPWidgetDrawParams();
    }

    /**
     * 小视频页面间隔广告的广告位 id
     * <ul>
     *     <li>需要接入方提前申请</li>
     *     <li>{@link #adOffset} 参数为 0 时，即展示广告，使用 {@link #adCodeId} 对应的广告位</li>
     * </ul>
     *
     * @deprecated
     */
    @Deprecated
    public DPWidgetDrawParams adCodeId(String codeId) {
        // Still assigns the field despite the deprecation, and returns this for chaining like
        // every setter here.
        mAdCodeId = codeId;
        return this;
    }

    /**
     * 视频页面一组中，间隔广告的广告位 ID
     * <ul>
     *     <li>需要接入方提前申请</li>
     *     <li>{@link #adOffset} 参数为 0 时，即展示广告，使用 {@link #adCodeId} 对应的广告位</li>
     * </ul>
     *
     * @deprecated
     */
    @Deprecated
    public DPWidgetDrawParams nativeAdCodeId(String codeId) {
        mNativeAdCodeId = codeId;
        return this;
    }

    /**
     * 小视频/信息流间隔广告阀值，表示每隔多少个展示一条广告
     * <ul>
     *     <li>设置 0，则表示总是显示广告</li>
     * </ul>
     *
     * @param offset 广告阀值
     */
    public DPWidgetDrawParams adOffset(int offset) {
        // No range check; negative values are stored as given.
        mAdOffset = offset;
        return this;
    }

    /**
     * 隐藏/显示自定义的小视频关闭按钮
     *
     * @param isHideClose boolean 是否隐藏关闭按钮
     * @param listener    关闭事件回调
     */
    public DPWidgetDrawParams hideClose(boolean isHideClose, @Nullable View.OnClickListener listener) {
        // Both fields are set together, so passing a null listener clears one set earlier.
        mIsHideClose = isHideClose;
        mCloseListener = listener;
        return this;
    }

    /**
     * 关闭/显示上下滑动引导
     *
     * @param isShowGuide boolean 是否显示上下滑动引导
     */
    public DPWidgetDrawParams showGuide(boolean isShowGuide) {
        mIsShowGuide = isShowGuide;
        return this;
    }

    /**
     * 小视频页回调，用于监听小视频页 activity 及网络状态
     *
     * @param listener IDPDrawListener
     */
    public DPWidgetDrawParams listener(@Nullable IDPDrawListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 小视频广告事件回调，仅包括穿插广告的展示/关闭
     */
    public DPWidgetDrawParams adListener(@Nullable IDPAdListener listener) {
        mAdListener = listener;
        return this;
    }

    /**
     * 埋点上报标识，自定义场景，如小说场景、百宝箱场景等
     *
     * @param scene String
     */
    public DPWidgetDrawParams scene(String scene) {
        mScene = scene;
        return this;
    }


    /**
     * 自定义进度条样式，提供几种类型 STYLE_LIGHT 作品浅色调，STYLE_DARK作品非浅色调
     */
    public DPWidgetDrawParams progressBarStyle(int progressBarStyle) {
        // Not validated. Only PROGRESS_BAR_STYLE_LIGHT (1) and PROGRESS_BAR_STYLE_DARK (2) are
        // defined here, and any other int is stored as is.
        mProgressBarStyle = progressBarStyle;
        return this;
    }

    /**
     * 控制举报菜单的顶部边距，默认 64
     * @deprecated
     *
     */
    @Deprecated
    public DPWidgetDrawParams reportTopPadding(float reportTopPadding) {
        // Deprecated but still stored; the default is 64f.
        this.mReportTopPadding = reportTopPadding;
        return this;
    }

    /**
     * 小视频页面底部导航栏高度
     * 如果有使用自定义底部导航栏，需要设置此参数
     */
    public DPWidgetDrawParams bottomOffset(int bottomOffset) {
        // Stays 0 until set.
        this.mBottomOffset = bottomOffset;
        return this;
    }

    /**
     * Both search margins stay -1 until their setters are called.
     */
    public DPWidgetDrawParams searchLayoutTopMargin(int top) {
        this.mSearchLayoutTopMargin = top;
        return this;
    }

    public DPWidgetDrawParams searchLayoutLeftMargin(int left) {
        this.mSearchLayoutLeftMargin = left;
        return this;
    }


    @Override
    public String toString() {
        // Leaves out the search margins, report padding and bottom offset.
        return "DPWidgetDrawParams{" +
                "mAdOffset=" + mAdOffset +
                ", mAdCodeId='" + mAdCodeId + '\'' +
                ", mNativeAdCodeId='" + mNativeAdCodeId + '\'' +
                ", mIsHideClose=" + mIsHideClose +
                ", mIsShowGuide=" + mIsShowGuide +
                ", mCloseListener=" + mCloseListener +
                ", mListener=" + mListener +
                ", mAdListener=" + mAdListener +
                ", mScene='" + mScene + '\'' +
                ", mProgressBarStyle=" + mProgressBarStyle +
                '}';
    }

    public static final int PROGRESS_BAR_STYLE_LIGHT = 1;//作品浅色调，适合作品暗色背景
    public static final int PROGRESS_BAR_STYLE_DARK = 2;//作品暗色调，适合作品浅色背景

    /**
     * Private, so instances come only from obtain().
     */
    private DPWidgetDrawParams() {
    }
}
