/*
 * Holds the inputs of a news detail page and derives display strings from them. The inputs are a
 * feed item, widget params, a category tab, a channel and whether the page was opened from a
 * related item. Instances come only from create() and are filled through setters that return this,
 * so calls can be chained. The string getters fall back to "" when item or one of its fields is
 * missing. The URL, stats, media and scene getters return null instead. The formatted source is
 * cached, so once it is non-empty, replacing item does not change it.
 */
package com.bytedance.sdk.dp.core.bunewsdetail;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.proguard.format.SourceFormatter;
import com.bytedance.sdk.dp.proguard.format.TitleBuilder;
import com.bytedance.sdk.dp.proguard.model.ArticleGroup;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.VideoInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DetailInfoBuilder {

    /**
     * Shared by every instance and bound to the default locale and the device's default time zone.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    public String category;// tab 名称

    public String channel;// 频道，用于拼接标题

    public FeedItem item;

    public DPWidgetNewsParams params;

    /**
     * Set together with isFromRelated through setRelatedFrom. It holds the group id of the item
     * the page was opened from.
     */
    public long relatedGid = 0;

    public boolean isFromRelated = false;

    /**
     * Filled lazily by getSource. An empty value counts as not yet computed, so an empty formatter
     * result is recomputed on every call.
     */
    public String cachedSource;

    /**
     * @return DetailInfoBuilder
     */
    public static DetailInfoBuilder create() {
        return new DetailInfoBuilder();
    }

    private DetailInfoBuilder() {
    }

    /**
     * A non-empty category is enough on its own. Without one, both item and params must be set.
     */
    public boolean isValid() {
        if (hasCategory()) {
            return true;
        }
        return item != null && params != null;
    }

    public boolean hasCategory() {
        return !TextUtils.isEmpty(category);
    }

    /**
     * 返回值最终为来源的String，不应该出现null
     *
     * @return 来源
     */
    @NonNull
    public String getSource() {
        // Formats the item's source only on the first call that finds no cached value, and reuses
        // the cache after that.
        if (TextUtils.isEmpty(cachedSource)) {
            if (item != null && item.getSource() != null) {
                cachedSource = SourceFormatter.format(item.getSource());
            }
        }
        return TextUtils.isEmpty(cachedSource) ? "" : cachedSource;
    }

    /**
     * @return 新闻标题，优先使用条目自带标题，否则由频道拼接生成
     */
    @NonNull
    public String getTitle() {
        if (item != null) {
            String title = item.getTitle();
            // Falls back to a title built from channel and group id when the item has no title
            // of its own.
            if (TextUtils.isEmpty(title)) {
                title = TitleBuilder.build(
                        channel,
                        item.getGroupId()
                );
            }
            return title;
        }
        return "";
    }

    @NonNull
    public String getAuthorName() {
        if (item != null && item.getTitle() != null) {
            return item.getTitle();
        }
        return "";
    }

    @NonNull
    public String getAuthorAvatar() {
        if (item != null && item.getUserInfo() != null && item.getUserInfo().getAvatar() != null) {
            return item.getUserInfo().getAvatar();
        }
        return "";
    }

    @NonNull
    public String getAuthorId() {
        if (item != null && item.getUserInfo() != null && item.getUserInfo().getUserId() != null) {
            return item.getUserInfo().getUserId();
        }
        return "";
    }

    /**
     * 新闻详情页顶部展示文案
     * 如下，形如"xxx-头条号 2017/12/25 10:18:59"
     *
     * @return 展示文案
     */
    @NonNull
    public String getDisplayTitle() {
        if (item == null) {
            return "";
        }
        String displayTitle = "";
        // Uses the raw source rather than the formatted one from getSource. With a source "abc"
        // and no publish time, the result is "abc-头条号 " with a trailing space.
        if (item.getSource() != null) {
            displayTitle += item.getSource() + "-头条号 ";
        }
        displayTitle += getPublishDate();

        return displayTitle;
    }

    /**
     * @return 发布日期
     */
    @NonNull
    public String getPublishDate() {
        if (item == null) {
            return "";
        }
        String dateStr = "";
        // Publish time is in seconds and is scaled to milliseconds for the formatter. For example,
        // 1500000000 becomes 1500000000000. Zero or negative times give "".
        if (item.getPublishTime() > 0) {
            dateStr = DATE_FORMAT.format(item.getPublishTime() * 1000L);
        }
        return dateStr;
    }

    /**
     * @return 文章页地址
     */
    public String getNewsUrl() {
        // Returns null rather than "" when there is no item, unlike the display getters.
        return item != null ? item.getNewsUrl() : null;
    }

    /**
     * @return 评论页地址
     */
    public String getCommentUrl() {
        return item != null ? item.getCommentUrl() : null;
    }

    public ArticleGroup getAuthorInfo() {
        if (item != null) {
            return item.getStats();
        }
        return null;
    }

    public VideoInfo getVideoInfo() {
        if (item != null) {
            return item.getMedia();
        }
        return null;
    }

    public String getScene() {
        // Reads the scene straight from the widget params. NewsEventTracker takes a scene string
        // for its events.
        if (params != null) {
            return params.mScene;
        }
        return null;
    }

    // setter

    public DetailInfoBuilder setCategory(String category) {
        this.category = category;
        return this;
    }

    public DetailInfoBuilder setRelatedFrom(boolean isFromRelated, long relatedGid) {
        this.isFromRelated = isFromRelated;
        this.relatedGid = relatedGid;
        return this;
    }

    public DetailInfoBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public DetailInfoBuilder setItem(FeedItem item) {
        this.item = item;
        return this;
    }

    public DetailInfoBuilder setParams(DPWidgetNewsParams params) {
        this.params = params;
        return this;
    }
}
