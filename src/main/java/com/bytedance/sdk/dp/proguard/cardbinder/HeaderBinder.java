package com.bytedance.sdk.dp.proguard.cardbinder;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.bulivecard.LiveCardHeaderItem;
import com.bytedance.sdk.dp.proguard.item.ItemBinder;
import com.bytedance.sdk.dp.proguard.item.ItemViewHolder;

/**
 * The title row at the top of the live-card list; its text comes from the layout.
 */
public class HeaderBinder extends ItemBinder<LiveCardHeaderItem> {

    public HeaderBinder(LiveCardHeaderItem data) {
        super(data);
    }

    @Override
    public int getViewType() {
        return R.layout.ttdp_live_card_header;
    }

    @Override
    public void bind(ItemViewHolder holder, int position) {
    }
}
