package com.bytedance.sdk.dp;

import java.util.List;

/**
 * 原生新闻数据
 */
public interface IDPNativeData {

    /**
     * 原生新闻加载回调
     */
    interface DPNativeDataListener {

        void onDPSuccess(List<IDPNativeData> data);

        void onDPError(int code, String msg);
    }
}
