/*
 * Starts a video card load. loadCard records the params, settles the ad scene, and issues the main
 * and inner ad requests through AdManager. It then hands those requests, with the params and
 * scene, to a VideoCardLoader that produces the card through the callback. Each request carries
 * params.hashCode() as its widget hash, the same key VideoCardElement.destroy later passes to
 * AdManager.release.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.analytics.AdOffset;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.util.AdItemFilter;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;

/**
 * 请求视频卡片广告和内容
 */
public final class VideoCardController {

    private DPWidgetVideoCardParams params;
    private AdRequest adRequest;
    private AdRequest innerAdRequest;
    private String scene;

    private VideoCardController() {
    }

    public static VideoCardController newInstance() {
        return new VideoCardController();
    }

    public void loadCard(DPWidgetVideoCardParams params, IDPWidgetFactory.Callback callback, int cardType) {
        this.params = params;
        // A null params maps to an empty scene label, and an empty label falls back to the fixed
        // default category.
        scene = AdItemFilter.getSvLabel(this.params == null ? "" : this.params.mScene);
        if (TextUtils.isEmpty(scene)) {
            scene = "open_sv_daoliu_card";
        }
        // Ads are requested first because the loader is given the two request objects this step
        // creates.
        requestAd(cardType);
        VideoCardLoader cardLoader = new VideoCardLoader();
        cardLoader.setParams(this.params);
        cardLoader.setAdRequests(adRequest, innerAdRequest);
        cardLoader.setScene(scene);
        cardLoader.load(callback, cardType);
    }

    private void requestAd(int cardType) {
        String mainAdCodeId = params == null ? "" : params.mVideoCardAdCodeId;
        // The main request is sized with ContentItemProvider's card size for this card type and
        // tagged with the scene as its category.
        adRequest = AdRequest.create(params == null ? "" : params.mScene)
                .setCodeId(mainAdCodeId)
                .setCategory(scene)
                .setWidgetHash(params == null ? 0 : params.hashCode())
                .setWidth(ContentItemProvider.cardWidth(cardType))
                .setHeight(ContentItemProvider.cardHeight(cardType));
        // The same request is loaded twice: first as ad type 2 with the host's ad listener, then
        // through the overload that takes an int argument of 0.
        AdManager.getInstance().load(2, adRequest,
                params == null ? null : params.mAdListener);
        AdManager.getInstance().load(adRequest, 0);

        requestInnerAd();
    }

    private void requestInnerAd() {
        String innerAdCodeId = params == null ? "" : params.mVideoCardInnerAdCodeId;
        String innerNativeCodeId = params == null ? "" : params.mVideoCardInnerNativeAdCodeId;
        // Defaults to ad type 1 with the inner code id; ad type 4 and the native id are used only
        // when both ids are non-empty.
        int adType = 1;
        if (!TextUtils.isEmpty(innerAdCodeId) && !TextUtils.isEmpty(innerNativeCodeId)) {
            // 两者都配置时使用原生广告位
            innerAdCodeId = innerNativeCodeId;
            adType = 4;
        }

        // The inner ad width is the screen width converted to dp, and its offset is built from 0.
        innerAdRequest = AdRequest.create(params == null ? "" : params.mScene)
                .setCodeId(innerAdCodeId)
                .setWidgetHash(params == null ? 0 : params.hashCode())
                .setCategory(scene)
                .setWidth(ScreenUtils.pxToDp(ScreenUtils.getScreenWidth(AppContext.getContext())))
                .setOffset(AdOffset.build(0));
        AdManager.getInstance().load(adType, innerAdRequest,
                params == null ? null : params.mAdListener);
    }
}
