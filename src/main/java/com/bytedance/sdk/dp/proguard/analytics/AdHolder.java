package com.bytedance.sdk.dp.proguard.analytics;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.adconfig.AdView;

/**
 * An ad page of the draw feed. When the page becomes current it takes the next loaded ad of the
 * feed's ad request and shows it; with no ad loaded there is nothing to show, so the feed is asked
 * to move on.
 */
public class AdHolder extends DrawPageHolder {

    private final AdRequest adRequest;
    private final FeedAdapter.FeedListener listener;

    private ViewGroup adFrame;
    private AdView adView;

    public AdHolder(int sceneType, AdRequest adRequest, FeedAdapter.FeedListener listener, DPWidgetDrawParams drawParams) {
        this.adRequest = adRequest;
        this.listener = listener;
    }

    @Override
    protected Object resolveLayout() {
        return R.layout.ttdp_item_draw_ad;
    }

    @Override
    protected void onBind(Object data, int position, @NonNull View rootView) {
        adFrame = rootView.findViewById(R.id.ttdp_draw_item_ad_frame);
    }

    @Override
    protected void onRebind(boolean reuse, Object data, int position, @NonNull View rootView) {
    }

    @Override
    public void attach() {
        if (adView == null) {
            adView = AdManager.getInstance().getAd(adRequest);
            if (adView != null && adView.getView() != null) {
                adFrame.addView(adView.getView(), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adView.render(activityOf(adFrame.getContext()), null);
            }
        }
        if (adView == null && listener != null) {
            listener.onPlayComplete(true);
        }
    }

    /**
     * Registers the ad's dislike choices with the listener. A page without an ad has nothing to
     * keep, so it is given up at once.
     */
    @Override
    public void showDislike(Activity activity, AdView.AdLoadListener listener) {
        if (adView == null) {
            listener.onSelected(0, null);
            return;
        }
        adView.render(activity, listener);
    }

    @Override
    protected void onRecycle() {
        if (adView != null) {
            adFrame.removeAllViews();
            adView.destroy();
            adView = null;
        }
    }

    private static Activity activityOf(Context context) {
        return context instanceof Activity ? (Activity) context : null;
    }
}
