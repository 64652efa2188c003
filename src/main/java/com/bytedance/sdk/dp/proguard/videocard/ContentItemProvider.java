/*
 * Binds a strip card as either a video (cover, title and source) or an ad taken from AdManager for
 * the request given to setAdRequest. The adapter configures it through the setters before any view
 * is made. The RecyclerView and card type size the inflated card, and the params' activity is
 * passed to the ad's render. An ad card with no view to show, or whose render listener fires
 * onSelected, asks removeListener to take out the card at the holder's current adapter position.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.adconfig.AdView;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * One card of the strip: a video's cover, title and source, or, for an ad item, a loaded ad of the
 * card's request. An ad item with no loaded ad, or whose ad is disliked, asks the remove listener
 * to take its card out.
 */
class ContentItemProvider extends ItemBinder {

    private RecyclerView recyclerView;
    private DPWidgetVideoCardParams params;
    private int cardType;
    private VideoCardAdapter.ItemRemoveListener removeListener;
    private AdRequest adRequest;

    /**
     * Same size as the empty card (EmptyItemProvider).
     */
    public static int cardWidth(int cardType) {
        return EmptyItemProvider.cardWidth(cardType);
    }

    public static int cardHeight(int cardType) {
        return EmptyItemProvider.cardHeight(cardType);
    }

    @Override
    public Object getLayoutId() {
        // Inflating with the RecyclerView as parent, but not attached, gives the root layout
        // params, which are then set to the card size for the card type.
        View view = LayoutInflater.from(AppContext.getContext())
                .inflate(R.layout.ttdp_video_card_item, recyclerView, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = cardWidth(cardType);
            layoutParams.height = cardHeight(cardType);
            view.setLayoutParams(layoutParams);
        }
        return view;
    }

    @Override
    public boolean matchesItem(Object model, int pos) {
        // Placeholder feed items are left to PlaceholderItemProvider, which matches them instead.
        return model instanceof FeedItem && !((FeedItem) model).isPlaceholder();
    }

    @Override
    public void bindView(final ItemViewHolder holder, Object model, int pos) {
        FeedItem item = (FeedItem) model;
        FrameLayout adContainer = holder.findView(R.id.ttdp_video_card_item_ad);
        // A recycled holder may still hold the previous item's ad view, so the container is
        // emptied on every bind, for video and ad items alike.
        adContainer.removeAllViews();
        if (item.isAd()) {
            bindAd(holder, adContainer);
            return;
        }
        adContainer.setVisibility(View.GONE);
        holder.setText(R.id.ttdp_video_card_item_title, item.getTitle());
        holder.setText(R.id.ttdp_video_card_item_source, item.getSource());
        holder.setImage(R.id.ttdp_video_card_item_cover, item.getCoverUrl(), cardWidth(cardType), cardHeight(cardType));
    }

    private void bindAd(final ItemViewHolder holder, FrameLayout adContainer) {
        AdView adView = AdManager.getInstance().getAd(adRequest);
        View adContent = adView == null ? null : adView.getView();
        if (adContent == null) {
            // Removing while the list binds is not allowed, so it waits for the next frame.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    removeCard(holder);
                }
            });
            return;
        }
        // An ad view still attached to another card's container is detached first, because addView
        // throws for a child that already has a parent.
        if (adContent.getParent() instanceof ViewGroup) {
            ((ViewGroup) adContent.getParent()).removeView(adContent);
        }
        adContainer.addView(adContent);
        adContainer.setVisibility(View.VISIBLE);
        // Any onSelected call removes the card, whatever its code and message. With null params a
        // null activity is passed.
        adView.render(params == null ? null : params.mActivity, new AdView.AdLoadListener() {
            @Override
            public void onSelected(int code, String message) {
                removeCard(holder);
            }
        });
    }

    private void removeCard(ItemViewHolder holder) {
        // The position is read when removal runs, not at bind time, since a posted removal can run
        // after other items have moved. NO_POSITION means the holder has left the list, and then
        // nothing is removed.
        int position = holder.getAdapterPosition();
        if (removeListener != null && position != RecyclerView.NO_POSITION) {
            removeListener.onItemRemoved(holder.itemView, position);
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setParams(DPWidgetVideoCardParams params) {
        this.params = params;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setItemRemoveListener(VideoCardAdapter.ItemRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }
}
