/*
 * Binds the header slot, matched by HeaderModel. Its inflated view keeps its layout width but
 * takes the height of a card of the set card type. setRecyclerView and setCardType must be called
 * before views are made. Binding does nothing, because the slot shows no data.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.HeaderModel;

/**
 * The strip's first slot, a narrow gap as high as a card, so the first card starts at the item
 * offset like a selected one.
 */
class HeaderItemProvider extends ItemBinder {

    private RecyclerView recyclerView;
    private int cardType;

    @Override
    public Object getLayoutId() {
        View view = LayoutInflater.from(AppContext.getContext())
                .inflate(R.layout.ttdp_video_card_header_item, recyclerView, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            // Only the height is changed, so the gap's width comes from the layout resource while
            // its height lines up with ContentItemProvider's cards of the same type.
            layoutParams.height = ContentItemProvider.cardHeight(cardType);
            view.setLayoutParams(layoutParams);
        }
        return view;
    }

    @Override
    public boolean matchesItem(Object model, int pos) {
        return model instanceof HeaderModel;
    }

    @Override
    public void bindView(ItemViewHolder holder, Object model, int pos) {
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
