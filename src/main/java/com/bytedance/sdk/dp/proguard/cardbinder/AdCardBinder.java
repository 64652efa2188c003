package com.bytedance.sdk.dp.proguard.cardbinder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.bulivecard.CardDislikeListener;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.adconfig.AdView;
import com.bytedance.sdk.dp.proguard.item.ItemBinder;
import com.bytedance.sdk.dp.proguard.item.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.util.LruCache;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;

/**
 * Row of a photo-album item, the live list's ad slot. It shows a loaded ad of the card's request
 * (kept in the shared cache, so a rebind shows the same ad) or, when none is loaded, the item's
 * title. The dislike icon asks the listener to remove the row through the dislike popup; the ad's
 * own dislike removes it at once.
 */
public class AdCardBinder extends ItemBinder<FeedItem> {

    private final DPWidgetLiveCardParams params;
    private final AdRequest adRequest;
    private final LruCache<AdCardBinder, AdView> cache;
    private final CardDislikeListener listener;

    public AdCardBinder(FeedItem data, DPWidgetLiveCardParams params, AdRequest adRequest,
                        LruCache<AdCardBinder, AdView> cache, CardDislikeListener listener) {
        super(data);
        this.params = params;
        this.adRequest = adRequest;
        this.cache = cache;
        this.listener = listener;
    }

    @Override
    public int getViewType() {
        return R.layout.ttdp_live_card_ad_item;
    }

    @Override
    public void bind(ItemViewHolder holder, int position) {
        holder.itemView.setTag(data);
        int padding = ScreenUtils.dpToPx(params == null ? 0 : params.mPadding);
        holder.itemView.setPadding(padding, 0, padding, 0);
        FrameLayout container = holder.findView(R.id.ttdp_live_card_ad_container);
        TextView title = holder.findView(R.id.ttdp_live_card_ad_title);
        container.removeAllViews();
        AdView adView = obtainAdView();
        View adContent = adView == null ? null : adView.getView();
        if (adContent != null) {
            if (adContent.getParent() instanceof ViewGroup) {
                ((ViewGroup) adContent.getParent()).removeView(adContent);
            }
            container.addView(adContent);
            container.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            adView.render(activityOf(holder.itemView.getContext()), new AdView.AdLoadListener() {
                @Override
                public void onSelected(int code, String message) {
                    notifyDislike(null);
                }
            });
        } else {
            container.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            title.setText(data.getTitle());
        }
        holder.findView(R.id.ttdp_live_card_ad_dislike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDislike(v);
            }
        });
    }

    private void notifyDislike(View anchor) {
        if (listener != null) {
            listener.onDislike(anchor, this, data);
        }
    }

    private AdView obtainAdView() {
        AdView adView = cache == null ? null : cache.get(this);
        if (adView == null) {
            adView = AdManager.getInstance().getAd(adRequest);
            if (adView != null && cache != null) {
                cache.put(this, adView);
            }
        }
        return adView;
    }

    private static Activity activityOf(Context context) {
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * The adapter makes a new binder for the same item on every page, so binders of one item are
     * one cache key.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof AdCardBinder && ((AdCardBinder) o).data == data;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(data);
    }
}
