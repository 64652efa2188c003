/*
 * Binds and opens video news items with title, source, duration, like count and a cover image. The
 * title is dimmed once the item counts as read. A click starts the detail activity for the item
 * and notifies the callback. It also marks the item read on the item and in LikeCache, so the row
 * dims at once and stays dimmed on later binds.
 */
package com.bytedance.sdk.dp.core.bunewsdetail;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.util.ClipboardUtils;
import com.bytedance.sdk.dp.proguard.util.LikeCache;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * Renders only video FeedItems. The image delegate takes all the others.
 */
class RelatedVideoItemDelegate extends ItemBinder {
    /**
     * Must be set before any click, since onItemClick calls it without a null check.
     */
    private NewsRelatedAdapter.RelatedItemCallback callback;

    public void setCallback(NewsRelatedAdapter.RelatedItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_news_related_video;
    }

    @Override
    public boolean matchesItem(Object item, int position) {
        FeedItem newsItem = null;
        if (item instanceof FeedItem) {
            newsItem = (FeedItem) item;
        }
        if (newsItem == null) {
            return false;
        }
        return newsItem.isVideo();
    }

    @Override
    public void bindView(final ItemViewHolder holder, final Object item, int position) {
        if (holder == null || !(item instanceof FeedItem)) {
            return;
        }
        FeedItem newsItem = (FeedItem) item;
        holder.setText(R.id.ttdp_news_title, newsItem.getTitle());
        holder.setText(R.id.ttdp_news_source, ClipboardUtils.truncate(newsItem.getSource(), 12));
        // The duration goes through ClipboardUtils.formatDuration, and the source is truncated as
        // in the image rows.
        holder.setText(R.id.ttdp_news_tv_video_duration, ClipboardUtils.formatDuration(newsItem.getVideoDuration()));
        String pre = "";
        int likeCount = newsItem.getDiggCount();
        // Counts of 10000 or more are shown in whole ten-thousands with 万, dropping the remainder.
        // For example 25300 becomes 2万, while 9999 stays 9999.
        if (likeCount >= 10000) {
            likeCount = likeCount / 10000;
            pre = "万";
        }
        holder.setText(R.id.ttdp_news_comment_count, likeCount + pre);
        // The title is dimmed if the item was opened in this list or LikeCache has its group id.
        if (newsItem.isRead() || LikeCache.getInstance().isLikedTypeThree(newsItem.getGroupId())) {
            holder.setTextColor(R.id.ttdp_news_title,
                    AppContext.getContext().getResources().getColor(R.color.ttdp_news_source_text_color));
        } else {
            holder.setTextColor(R.id.ttdp_news_title,
                    AppContext.getContext().getResources().getColor(R.color.ttdp_news_title_text_color));
        }
        String videoImage = null;
        // The cover comes from the stats url first. Only when that is null does the first image's
        // url stand in.
        if (newsItem.getStats() != null) {
            videoImage = newsItem.getStats().getUrl();
        }
        if (videoImage == null && newsItem.getImages() != null && !newsItem.getImages().isEmpty()) {
            videoImage = newsItem.getImages().get(0).getUrl();
        }
        // With no cover found the url passed is null, and the size is half of each dimension
        // resource.
        holder.setImage(R.id.ttdp_news_video_image, videoImage,
                AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_small_image_width) / 2,
                AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height) / 2
        );

    }

    @Override
    public void onItemClick(final ItemViewHolder holder, final Object item, int position) {
        if (holder == null || !(item instanceof FeedItem)) {
            return;
        }
        FeedItem newsItem = (FeedItem) item;

        // The new page records this page's group id as its related-from source and keeps this
        // page's channel and params.
        DPNewsDetailActivity.start(DetailInfoBuilder.create()
                .setRelatedFrom(true, callback.getGroupId())
                .setChannel(callback.getDetail().channel)
                .setItem(newsItem)
                .setParams(callback.getDetail().params)
        );
        callback.onDetailOpened();
        // Setting the flag and colour updates the visible row now. LikeCache keeps the state for
        // any later bind of the same group id.
        newsItem.setRead(true);
        holder.setTextColor(R.id.ttdp_news_title,
                AppContext.getContext().getResources().getColor(R.color.ttdp_news_source_text_color));
        LikeCache.getInstance().likeTypeThree(newsItem.getGroupId());
    }
}
