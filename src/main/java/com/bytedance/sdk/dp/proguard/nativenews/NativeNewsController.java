package com.bytedance.sdk.dp.proguard.nativenews;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.bunewsdetail.DetailInfoBuilder;
import com.bytedance.sdk.dp.proguard.api.EventRequestBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.RequestCallback;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.response.ListResponse;
import com.bytedance.sdk.dp.proguard.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Native news: the host gets the server's news as data and shows it itself, then opens an item's
 * detail page through the SDK.
 */
public class NativeNewsController {

    private static final String TAG = "NativeNewsController";
    private static final String CATEGORY = "__all__";

    private static volatile NativeNewsController instance;

    public static NativeNewsController getInstance() {
        if (instance == null) {
            synchronized (NativeNewsController.class) {
                if (instance == null) {
                    instance = new NativeNewsController();
                }
            }
        }
        return instance;
    }

    private NativeNewsController() {
    }

    /**
     * Loads the first page of the recommended feed for the params' scene; the listener, when given,
     * gets the items or the error on the main thread.
     */
    public void loadNews(DPWidgetNewsParams params, @Nullable final IDPNativeData.DPNativeDataListener listener) {
        RequestManager.getInstance().request(new RequestCallback<ListResponse>() {
            @Override
            public void onSuccess(ListResponse response) {
                List<IDPNativeData> data = new ArrayList<>();
                if (response.getList() != null) {
                    for (FeedItem item : response.getList()) {
                        data.add(new NativeNewsData(item));
                    }
                }
                LogUtils.debug(TAG, "native news: " + data.size());
                if (listener != null) {
                    listener.onDPSuccess(data);
                }
            }

            @Override
            public void onFailure(int code, String message, @Nullable ListResponse response) {
                LogUtils.debug(TAG, "native news error: " + code + ", " + message);
                if (listener != null) {
                    listener.onDPError(code, message);
                }
            }
        }, EventRequestBuilder.create().category(CATEGORY).scene(params.mScene).setAction("open"));
    }

    /**
     * Opens the detail page of a news item by its group id, the way a pushed item is opened: the
     * page loads the item itself. The category becomes the page's channel.
     */
    public void openDetail(DPWidgetNewsParams params, long groupId, String category) {
        DPNewsDetailActivity.start(DetailInfoBuilder.create()
                .setRelatedFrom(false, 0L)
                .setChannel(category)
                .setItem(null)
                .setCategory(String.valueOf(groupId))
                .setParams(params));
    }
}
