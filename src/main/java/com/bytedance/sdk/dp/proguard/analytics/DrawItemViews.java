package com.bytedance.sdk.dp.proguard.analytics;

import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * What the video and live pages of the draw feed share: the item's cover, title and author, and
 * the more button, which hands the item to the feed's listener.
 */
final class DrawItemViews {

    private final FeedAdapter.FeedListener listener;

    /** The item shown, or null. */
    FeedItem item;
    ItemViewHolder views;
    private TextView titleView;
    private TextView authorView;

    DrawItemViews(FeedAdapter.FeedListener listener) {
        this.listener = listener;
    }

    /** Finds the views in the page; the draw params' bottom offset becomes the page's bottom padding. */
    void bind(View rootView, DPWidgetDrawParams drawParams) {
        views = ItemViewHolder.fromView(rootView.getContext(), rootView);
        titleView = rootView.findViewById(R.id.ttdp_draw_item_title);
        authorView = rootView.findViewById(R.id.ttdp_draw_item_author);
        if (drawParams != null && drawParams.mBottomOffset > 0) {
            rootView.setPadding(0, 0, 0, drawParams.mBottomOffset);
        }
        rootView.findViewById(R.id.ttdp_draw_item_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && item != null) {
                    listener.onMoreClick(v, item);
                }
            }
        });
    }

    /**
     * Takes the data as the item and shows its cover, title and author. Data that is no FeedItem
     * leaves the views as they are; the item is null then.
     */
    FeedItem rebind(Object data) {
        item = data instanceof FeedItem ? (FeedItem) data : null;
        if (item != null) {
            views.setImage(R.id.ttdp_draw_item_cover, item.getCoverUrl(), DrawFragment.screenWidth,
                    DrawFragment.screenHeight);
            titleView.setText(item.getTitle());
            authorView.setText(item.getUserInfo() != null ? "@" + item.getUserInfo().getName() : item.getSource());
        }
        return item;
    }
}
