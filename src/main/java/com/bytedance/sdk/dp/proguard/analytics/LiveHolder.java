package com.bytedance.sdk.dp.proguard.analytics;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.ImageInfo;

import java.util.List;

/**
 * A live item of the draw feed (view type 1001): its cover with a live label, title and author,
 * and the more button. Nothing plays on this page.
 */
public class LiveHolder extends DrawViewTag {

    private final FeedAdapter.FeedListener listener;
    private final DPWidgetDrawParams drawParams;

    private FeedItem item;
    private ItemViewHolder views;
    private TextView titleView;
    private TextView authorView;

    public LiveHolder(int layoutStyle, FeedAdapter.FeedListener listener, DPWidgetDrawParams drawParams, int itemHeight) {
        this.listener = listener;
        this.drawParams = drawParams;
    }

    @Override
    protected Object resolveLayout() {
        return R.layout.ttdp_item_draw_live;
    }

    @Override
    protected void onBind(Object data, int position, @NonNull View rootView) {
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

    @Override
    protected void onRebind(boolean reuse, Object data, int position, @NonNull View rootView) {
        item = data instanceof FeedItem ? (FeedItem) data : null;
        if (item == null) {
            return;
        }
        List<ImageInfo> images = item.getImages();
        views.setImage(R.id.ttdp_draw_item_cover, images == null || images.isEmpty() ? null : images.get(0).getUrl(),
                DrawFragment.screenWidth, DrawFragment.screenHeight);
        // getVideoUrl gives the title (see FeedItem).
        titleView.setText(item.getVideoUrl());
        authorView.setText(item.getUserInfo() != null ? "@" + item.getUserInfo().getName() : item.getSource());
    }

    @Override
    protected void onRecycle() {
    }
}
