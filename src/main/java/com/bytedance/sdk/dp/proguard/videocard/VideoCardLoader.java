package com.bytedance.sdk.dp.proguard.videocard;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.api.EventRequestBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.ErrorMessages;
import com.bytedance.sdk.dp.proguard.net.RequestCallback;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.response.ListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the first page of the card's channel (the resolved scene) and hands one VideoCardElement
 * holding it to the host's callback. An empty page is reported as error -3.
 */
class VideoCardLoader {

    private DPWidgetVideoCardParams params;
    private AdRequest adRequest;
    private String scene;

    public void setParams(DPWidgetVideoCardParams params) {
        this.params = params;
    }

    /**
     * The inner request belongs to the player the card opens; AdManager already holds it, so
     * only the card's own request is kept.
     */
    public void setAdRequests(AdRequest adRequest, AdRequest innerAdRequest) {
        this.adRequest = adRequest;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void load(final IDPWidgetFactory.Callback callback, final int cardType) {
        EventRequestBuilder builder = EventRequestBuilder.create()
                .category(scene)
                .scene(params == null ? null : params.mScene)
                .setAction("open")
                .setExtra(AdManager.getInstance().getAdKey(adRequest));
        RequestManager.getInstance().request(new RequestCallback<ListResponse>() {
            @Override
            public void onSuccess(ListResponse response) {
                List<FeedItem> list = response.getList();
                if (list == null || list.isEmpty()) {
                    onFailure(ErrorMessages.EMPTY_RESULT, ErrorMessages.getMessage(ErrorMessages.EMPTY_RESULT),
                            response);
                    return;
                }
                // The strip adds its header and footer to items; extraItems keeps the page as
                // it came.
                List<Object> items = new ArrayList<Object>(list);
                List<Object> extraItems = new ArrayList<Object>(list);
                List<IDPElement> elements = new ArrayList<>();
                elements.add(new VideoCardElement(extraItems, items, params, cardType, adRequest, scene));
                if (callback != null) {
                    callback.onSuccess(elements);
                }
            }

            @Override
            public void onFailure(int code, String message, ListResponse response) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        }, builder);
    }
}
