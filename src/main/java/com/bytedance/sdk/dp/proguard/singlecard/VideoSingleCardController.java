/*
 * Turns the host's single-card params into one video element. loadCard records the params and a
 * feed category, starts the inner ad load, then asks the server for a page and passes its first
 * video item to the callback, or reports an error through the same callback. The fields params,
 * innerAdRequest and scene are written by loadCard and read by both request steps, and the reply
 * callback reads params from the field when it runs.
 */
package com.bytedance.sdk.dp.proguard.singlecard;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.analytics.AdOffset;
import com.bytedance.sdk.dp.proguard.api.EventRequestBuilder;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.ErrorMessages;
import com.bytedance.sdk.dp.proguard.net.RequestCallback;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.response.ListResponse;
import com.bytedance.sdk.dp.proguard.util.AdItemFilter;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one video for a single video card, the same way VideoCardController loads a strip, and
 * hands one element to the host. The card has no ad of its own; only the player's inner ad is
 * requested. The variant (0 plain, 1 inside news) picks how the player is opened.
 */
public final class VideoSingleCardController {

    private DPWidgetVideoSingleCardParams params;
    private AdRequest innerAdRequest;
    private String scene;

    private VideoSingleCardController() {
    }

    public static VideoSingleCardController newInstance() {
        return new VideoSingleCardController();
    }

    public void loadCard(DPWidgetVideoSingleCardParams params, IDPWidgetFactory.Callback callback, int variant) {
        this.params = params;
        // Null params give the label of an empty scene; whenever the label comes back null or "",
        // the fixed category below is used, so scene is never empty after this step.
        scene = AdItemFilter.getSvLabel(params == null ? "" : params.mScene);
        if (TextUtils.isEmpty(scene)) {
            scene = "open_sv_daoliu_card";
        }
        // requestInnerAd must run first: load puts the AdManager key of innerAdRequest into the
        // request extra, and that field is only set there.
        requestInnerAd();
        load(callback, variant);
    }

    /**
     * As VideoCardController: the native inner id (type 4) is used only when both ids are set.
     */
    private void requestInnerAd() {
        String innerAdCodeId = params == null ? "" : params.mVideoCardInnerAdCodeId;
        String innerNativeCodeId = params == null ? "" : params.mVideoCardInnerNativeAdCodeId;
        int adType = 1;
        // Example: both ids set gives the native id with type 4; only the inner id set gives that
        // id with type 1; only the native id set gives an empty code id with type 1.
        if (!TextUtils.isEmpty(innerAdCodeId) && !TextUtils.isEmpty(innerNativeCodeId)) {
            innerAdCodeId = innerNativeCodeId;
            adType = 4;
        }
        // The widget hash is the params hashCode, the same value VideoSingleCardElement.destroy
        // passes to release.
        innerAdRequest = AdRequest.create(params == null ? "" : params.mScene)
                .setCodeId(innerAdCodeId)
                .setWidgetHash(params == null ? 0 : params.hashCode())
                .setCategory(scene)
                .setWidth(ScreenUtils.pxToDp(ScreenUtils.getScreenWidth(AppContext.getContext())))
                .setOffset(AdOffset.build(0));
        AdManager.getInstance().load(adType, innerAdRequest,
                params == null ? null : params.mAdListener);
    }

    /**
     * The first video of the page becomes the card; a page without one is error -3.
     */
    private void load(final IDPWidgetFactory.Callback callback, final int variant) {
        EventRequestBuilder builder = EventRequestBuilder.create()
                .category(scene)
                .scene(params == null ? null : params.mScene)
                .setAction("open")
                .setExtra(AdManager.getInstance().getAdKey(innerAdRequest));
        RequestManager.getInstance().request(new RequestCallback<ListResponse>() {
            @Override
            public void onSuccess(ListResponse response) {
                FeedItem video = null;
                List<FeedItem> list = response.getList();
                // Once video is set the loop ends, so later videos are ignored; a null list, or
                // one with only null or non-video items, leaves video null.
                for (int i = 0; list != null && i < list.size() && video == null; i++) {
                    if (list.get(i) != null && list.get(i).isVideo()) {
                        video = list.get(i);
                    }
                }
                if (video == null) {
                    // Sending the empty case through this callback's own onFailure means the host
                    // sees it through callback.onError, as it would a request failure.
                    onFailure(ErrorMessages.EMPTY_RESULT, ErrorMessages.getMessage(ErrorMessages.EMPTY_RESULT),
                            response);
                    return;
                }
                List<IDPElement> elements = new ArrayList<>();
                elements.add(new VideoSingleCardElement(video, params, variant));
                // A null callback is allowed: the request and ad load still run, but the result is
                // dropped.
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
