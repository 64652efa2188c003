package com.bytedance.sdk.dp.proguard.news;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.bunewsdetail.DetailInfoBuilder;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.util.ClipboardUtils;

/**
 * A news row of a news widget's list, in the related-news row layouts of the detail page: the text
 * row with a small image, or for a video item the row with a cover and its duration. A tap opens
 * the item's detail page.
 */
public class NewsItemBinder extends ItemBinder {

    private final boolean video;
    private final String channel;
    private final DPWidgetNewsParams params;

    /**
     * @param video   true for the binder of video items, false for the others
     * @param channel the list's category, handed to the detail page
     */
    public NewsItemBinder(boolean video, String channel, DPWidgetNewsParams params) {
        this.video = video;
        this.channel = channel;
        this.params = params;
    }

    @Override
    public Object getLayoutId() {
        return video ? R.layout.ttdp_item_news_related_video : R.layout.ttdp_item_news_related_image;
    }

    @Override
    public boolean matchesItem(Object item, int position) {
        return item instanceof FeedItem && ((FeedItem) item).isVideo() == video;
    }

    @Override
    public void bindView(ItemViewHolder holder, Object item, int position) {
        FeedItem news = (FeedItem) item;
        holder.setText(R.id.ttdp_news_title, news.getTitle());
        holder.setText(R.id.ttdp_news_source, ClipboardUtils.truncate(news.getSource(), 12));
        holder.setText(R.id.ttdp_news_comment_count, String.valueOf(news.getCommentCount()));
        String imageUrl = news.getCoverUrl();
        int width = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_small_image_width);
        int height = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height);
        if (video) {
            holder.setImage(R.id.ttdp_news_video_image, imageUrl, width, height);
            holder.setText(R.id.ttdp_news_tv_video_duration, ClipboardUtils.formatDuration(news.getVideoDuration()));
        } else {
            holder.setImage(R.id.ttdp_news_small_image, imageUrl, width, height);
        }
    }

    @Override
    public void onItemClick(ItemViewHolder holder, Object item, int position) {
        DPNewsDetailActivity.start(DetailInfoBuilder.create()
                .setChannel(channel)
                .setItem((FeedItem) item)
                .setParams(params));
    }
}
