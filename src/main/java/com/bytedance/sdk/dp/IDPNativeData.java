package com.bytedance.sdk.dp;

import java.util.List;

/**
 * 原生新闻数据
 */
public interface IDPNativeData {

    /**
     * 新闻 id，与 {@link #getCategory()} 一起交给 IDPWidgetFactory#enterNewsDetail 打开详情
     */
    long getGroupId();

    String getCategory();

    String getTitle();

    /**
     * 原生新闻加载回调
     */
    interface DPNativeDataListener {

        void onDPSuccess(List<IDPNativeData> data);

        void onDPError(int code, String msg);
    }
}
