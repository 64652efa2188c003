/*
 * Entry point for every widget the host can show, reached through DPSdk.factory(). The create*
 * methods return an IDPWidget at once, whose fragment the host places itself. The load* card
 * methods return nothing and deliver the cards later through Callback. The news methods push news,
 * load native data through a listener, or open a detail page from a group id and category. The
 * remaining calls upload a log, report the host user and return API parameters as a string.
 */
package com.bytedance.sdk.dp;

import org.json.JSONObject;

import java.util.List;

/**
 * 组件工厂
 */
public interface IDPWidgetFactory {

    IDPWidget createDraw(DPWidgetDrawParams params);

    IDPWidget createGrid(DPWidgetGridParams params);

    IDPWidget createNewsTabs(DPWidgetNewsParams params);

    IDPWidget createNewsOneTab(DPWidgetNewsParams params);

    IDPWidget createLiveCard(DPWidgetLiveCardParams params);

    void pushNews(DPWidgetNewsParams params);

    void loadVideoCard(DPWidgetVideoCardParams params, Callback callback);

    void loadSmallVideoCard(DPWidgetVideoCardParams params, Callback callback);

    void loadVideoSingleCard(DPWidgetVideoSingleCardParams params, Callback callback);

    void loadVideoSingleCard4News(DPWidgetVideoSingleCardParams params, Callback callback);

    void loadNativeNews(DPWidgetNewsParams params, IDPNativeData.DPNativeDataListener listener);

    /**
     * The group id and category are the pair that IDPNativeData exposes for an item.
     */
    void enterNewsDetail(DPWidgetNewsParams params, long groupId, String category);

    void uploadLog(String type, String event, JSONObject json);

    void notifyUserInfo(DPUser user);

    String getApiParams();

    /**
     * 卡片加载回调
     */
    interface Callback {

        /**
         * Each element's view is ready for the host to add to its layout, as HostActivity does,
         * and the host later calls destroy on each element.
         */
        void onSuccess(List<IDPElement> elements);

        /**
         * Reports a failed load with an error code and a message.
         */
        void onError(int code, String msg);
    }
}
