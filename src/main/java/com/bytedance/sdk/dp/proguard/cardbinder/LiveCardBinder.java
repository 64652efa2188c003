package com.bytedance.sdk.dp.proguard.cardbinder;

import android.widget.TextView;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.bulivecard.LiveCardRecyclerView;
import com.bytedance.sdk.dp.proguard.item.ItemBinder;
import com.bytedance.sdk.dp.proguard.item.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * Row of one live item: title, anchor name and a live badge that lights up while the list shows
 * previews (the row is activated, see LiveCardRecyclerView).
 */
public class LiveCardBinder extends ItemBinder<FeedItem> {

    private final LiveCardRecyclerView recyclerView;

    public LiveCardBinder(FeedItem data, LiveCardRecyclerView recyclerView) {
        super(data);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getViewType() {
        return R.layout.ttdp_live_card_item;
    }

    @Override
    public void bind(ItemViewHolder holder, int position) {
        // The fragment reads the group id of a shown row from this tag.
        holder.itemView.setTag(data);
        holder.itemView.setActivated(recyclerView != null && recyclerView.isActive());
        TextView title = holder.findView(R.id.ttdp_live_card_title);
        TextView author = holder.findView(R.id.ttdp_live_card_author);
        title.setText(data.getTitle());
        author.setText(data.getUserInfo() == null ? data.getSource() : data.getUserInfo().getName());
    }
}
