/*
 * Binds ad placeholder rows. It takes an ad view from AdManager for the slot read from the
 * callback and renders it when the row's context is an Activity. It then places the ad's view in
 * the row's frame. A render error goes back through onItemAction with a null view and the row
 * position.
 */
package com.bytedance.sdk.dp.core.bunewsdetail;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.adconfig.AdLayoutHelper;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.adconfig.AdView;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderModel;

public class RelatedAdItemDelegate extends ItemBinder {

    private NewsRelatedAdapter.RelatedItemCallback callback;
    /**
     * Read once in setCallback. It stays null until a non-null callback is set.
     */
    private AdRequest adInfo;

    public void setCallback(NewsRelatedAdapter.RelatedItemCallback callback) {
        this.callback = callback;
        if (this.callback == null) {
            return;
        }
        adInfo = this.callback.getAdSlot();
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_news_related_ad;
    }

    @Override
    public boolean matchesItem(Object item, int position) {
        return item instanceof AdPlaceholderModel;
    }

    @Override
    public void bindView(final ItemViewHolder holder, final Object item, final int position) {
        FrameLayout adFrame = (FrameLayout) holder.findView(R.id.ttdp_news_related_item_ad_frame);
        // Each bind fetches an ad from AdManager. With none, the method returns before touching
        // the frame, which keeps whatever children it had.
        AdView adView = AdManager.getInstance().getAd(adInfo);
        if (adView == null) {
            return;
        }
        bindAdView(holder, adView, position);
        View view = adView.getView();
        if (view != null) {
            // Old children are removed so a recycled row holds only this ad view.
            adFrame.removeAllViews();
            adFrame.addView(view);
            AdLayoutHelper.adjust(adFrame);
        }
    }

    private void bindAdView(ItemViewHolder holder, AdView adView, final int position) {
        if (adView == null || holder == null) {
            return;
        }
        Activity activity = null;
        // Rendering needs an Activity, so other contexts skip render. The view is still added by
        // bindView.
        if (holder.getItemView() != null && holder.getItemView().getContext() instanceof Activity) {
            activity = (Activity) holder.getItemView().getContext();
        }
        if (activity != null) {
            adView.render(activity, new AdView.AdLoadListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onClick() {
                }

                @Override
                public void onError(int code, String message) {
                    if (callback != null) {
                        // A null view with the position tells the callback which ad row failed.
                        callback.onItemAction(null, position);
                    }
                }
            });
        }
    }
}
