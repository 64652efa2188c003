package com.bytedance.sdk.dp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Handle for a widget made by the factory. The same content is exposed both as a support Fragment
 * and as a platform Fragment, and hosts call whichever matches their Fragment type. Only the
 * deprecated report variants may return null.
 */
public interface IDPWidget {

    /**
     * 获取 SDK 的 android.support.v4.app.Fragment 对象，用于展示和控制；使用 android.app.Fragment 时调用
     * {@link #getFragment2()}
     *
     * @return Fragment 对象，不为空
     */
    @NonNull
    Fragment getFragment();

    /**
     * 获取 SDK 的 android.app.Fragment 对象，用于展示和控制；使用 android.support.v4.app.Fragment 时调用
     * {@link #getFragment()}
     *
     * @return Fragment 对象，不为空
     */
    @NonNull
    android.app.Fragment getFragment2();

    /**
     * 获取 SDK 的 android.support.v4.app.Fragment 对象，用于自定义埋点；使用 android.app.Fragment 时调用
     * {@link #getReportFragment2()}
     *
     * @return Fragment 对象，可能为空
     */
    @Deprecated
    @Nullable
    Fragment getReportFragment();

    /**
     * 获取 SDK 的 android.app.Fragment 对象，用于自定义埋点；使用 android.support.v4.app.Fragment 时调用
     * {@link #getReportFragment()}
     *
     * @return Fragment 对象，可能为空
     */
    @Deprecated
    @Nullable
    android.app.Fragment getReportFragment2();

    /**
     * 刷新
     */
    void refresh();

    /**
     * 滚动到顶部
     */
    void scrollToTop();

    /**
     * 是否可以回退
     *
     * @return true 可以回退
     */
    boolean canBackPress();

    /**
     * 销毁
     */
    void destroy();

    /**
     * 设置对接方的标识
     *
     * @param data 标识
     */
    void setAwakeData(String data);

}
