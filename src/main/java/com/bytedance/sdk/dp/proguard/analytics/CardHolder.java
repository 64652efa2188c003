/*
 * Shows a card from the card plug-in inside the draw ad page layout, with the ad label hidden.
 * onBind creates the card once and adds it hidden. attach shows it when the page becomes current,
 * release hides it again, and onRecycle hands it back to the factory.
 */
package com.bytedance.sdk.dp.proguard.analytics;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.card.CardViewFactory;

/**
 * A card page of the draw feed (view type 2001): a card view from the card plug-in, shown while
 * the page is current.
 */
public class CardHolder extends DrawPageHolder {

    private final int sceneType;
    private View cardView;

    /**
     * Only the scene type is kept, for the card factory; the other arguments are not stored.
     */
    public CardHolder(int sceneType, AdRequest adRequest, FeedAdapter.FeedListener listener, DPWidgetDrawParams drawParams) {
        this.sceneType = sceneType;
    }

    @Override
    protected Object resolveLayout() {
        // Reuses the ad page layout: its ad frame holds the card, and its ad label is hidden in
        // onBind.
        return R.layout.ttdp_item_draw_ad;
    }

    @Override
    protected void onBind(Object data, int position, @NonNull View rootView) {
        ViewGroup frame = rootView.findViewById(R.id.ttdp_draw_item_ad_frame);
        rootView.findViewById(R.id.ttdp_draw_item_ad_label).setVisibility(View.GONE);
        // 2001 is this page's view type in the draw feed. The card is added to the frame only when
        // the factory returns a view.
        cardView = CardViewFactory.createView(rootView.getContext(), 2001, sceneType);
        if (cardView != null) {
            frame.addView(cardView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Starts hidden, so the card shows only once the adapter attaches this page.
            CardViewFactory.setCardVisible(cardView, false);
        }
    }

    @Override
    protected void onRebind(boolean reuse, Object data, int position, @NonNull View rootView) {
    }

    @Override
    public void attach() {
        CardViewFactory.setCardVisible(cardView, true);
    }

    @Override
    public void release() {
        CardViewFactory.setCardVisible(cardView, false);
    }

    @Override
    protected void onRecycle() {
        CardViewFactory.recycleCardView(cardView);
    }
}
