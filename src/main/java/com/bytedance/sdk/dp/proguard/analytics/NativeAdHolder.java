package com.bytedance.sdk.dp.proguard.analytics;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;

/**
 * The ad page used when the feed requests native ads (view type 2003): the draw page then puts the
 * native code id into the ad request, so the page shows what that request loaded.
 */
public class NativeAdHolder extends AdHolder {

    public NativeAdHolder(int sceneType, AdRequest adRequest, FeedAdapter.FeedListener listener, DPWidgetDrawParams drawParams) {
        super(sceneType, adRequest, listener, drawParams);
    }
}
