package com.bytedance.sdk.dp.proguard.grid;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * A cell of the grid: the video's cover with its title and like count. A tap opens the draw
 * player on the video, with the grid params' draw ad code ids.
 */
public class GridItemBinder extends ItemBinder {

    /** The draw page's default report padding (see DPWidgetDrawParams). */
    private static final float REPORT_TOP_PADDING = 64f;

    private final DPWidgetGridParams params;

    public GridItemBinder(DPWidgetGridParams params) {
        this.params = params;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_grid;
    }

    @Override
    public boolean matchesItem(Object item, int position) {
        return item instanceof FeedItem;
    }

    @Override
    public void bindView(ItemViewHolder holder, Object item, int position) {
        FeedItem video = (FeedItem) item;
        holder.setText(R.id.ttdp_grid_item_title, video.getTitle());
        holder.setText(R.id.ttdp_grid_item_like, AppContext.getContext().getResources()
                .getString(R.string.ttdp_grid_like_count, video.getDiggCount()));
        int height = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_grid_item_height);
        holder.setImage(R.id.ttdp_grid_item_cover, video.getCoverUrl(), height / 2, height / 2);
    }

    @Override
    public void onItemClick(ItemViewHolder holder, Object item, int position) {
        DPDrawPlayActivity.startWithFeed((FeedItem) item, params.mAdDrawCodeId, params.mNativeAdDrawCodeId,
                null, null, null, REPORT_TOP_PADDING);
    }
}
