/*
 * Sends analytics events for a detail page through EventLogBuilder, with all page context fixed in
 * the constructor. Each report method names its event, adds group_id, category_name and, for page
 * and video events, enter_from from getEnterFrom, then calls report(). Two flags gate the video
 * events. reportVideoPlay sends once until reset is called. reportVideoOver sends only after a
 * play has been reported, and only once. Pause and continue events are not gated. Like and
 * favorite events read the item's current state to pick their name and carry group_source instead
 * of enter_from and from_gid.
 */
package com.bytedance.sdk.dp.core.bunewsdetail;

import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.eventlog.EventLogBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * Reports detail-page events for one item. Every report returns false and sends nothing when item
 * is null or category is empty. It returns true once an event has been submitted. Each event uses
 * item.getGroupId() as group_id, and from_gid is added only when the page was opened from a
 * related item.
 */
class NewsEventTracker {

    /**
     * The constructor overwrites this default. A null or empty category turns every report into a
     * no-op that returns false.
     */
    private String category = "";
    private FeedItem item;
    private boolean fromRelated;
    private long fromGid;
    private boolean fromPush;
    private String scene;
    /**
     * Set by the first reportVideoPlay and cleared only by reset. It both blocks repeat play
     * events and allows video_over.
     */
    private boolean videoPlaying = false;
    /**
     * Set by the first successful reportVideoOver, so a second call sends nothing until reset.
     */
    private boolean videoOverSent = false;

    public NewsEventTracker(String category, FeedItem item, boolean relate, long gid, boolean push, String scene) {
        this.category = category;
        this.item = item;
        this.fromRelated = relate;
        this.fromGid = gid;
        this.fromPush = push;
        this.scene = scene;
    }

    /**
     * Call before a new playback so that play and over events can be sent again.
     */
    public void reset() {
        videoPlaying = false;
        videoOverSent = false;
    }

    public boolean reportDetailOpen() {
        if (item == null || TextUtils.isEmpty(category)) {
            return false;
        }

        EventLogBuilder builder = EventLogBuilder.create(category, "go_detail", scene)
                .addParam("group_id", item.getGroupId())
                .addParam("category_name", category)
                .addParam("enter_from", getEnterFrom());
        if (fromRelated) {
            builder.addParam("from_gid", fromGid);
        }
        builder.report();
        return true;
    }

    /**
     * Checks the sources in priority order: push, then related, then the "__all__" category,
     * otherwise click_category. For example, when fromPush and fromRelated are both true, the
     * result is "click_push".
     */
    public String getEnterFrom() {
        String enterFrom = "click_category";
        if (fromPush) {
            enterFrom = "click_push";
        } else if (fromRelated) {
            enterFrom = "click_related";
        } else if (TextUtils.equals("__all__", category)) {
            enterFrom = "click_headline";
        }
        return enterFrom;
    }

    /**
     * Sends duration unchanged as stay_time, so its unit is whatever the caller measures in.
     */
    public boolean reportStayTime(long duration) {
        if (item == null || TextUtils.isEmpty(category)) {
            return false;
        }

        EventLogBuilder builder = EventLogBuilder.create(category, "stay_page", scene)
                .addParam("group_id", item.getGroupId())
                .addParam("category_name", category)
                .addParam("enter_from", getEnterFrom())
                .addParam("stay_time", duration);
        if (fromRelated) {
            builder.addParam("from_gid", fromGid);
        }
        builder.report();
        return true;
    }

    /**
     * Sends percent as given, cast to long, with no clamping.
     */
    public boolean reportReadPercent(int percent) {
        if (item == null || TextUtils.isEmpty(category)) {
            return false;
        }

        EventLogBuilder builder = EventLogBuilder.create(category, "read_pct", scene)
                .addParam("group_id", item.getGroupId())
                .addParam("category_name", category)
                .addParam("enter_from", getEnterFrom())
                .addParam("percent", (long) percent);
        if (fromRelated) {
            builder.addParam("from_gid", fromGid);
        }
        builder.report();
        return true;
    }

    public boolean reportVideoPlay() {
        if (item == null || TextUtils.isEmpty(category)) {
            return false;
        }
        // A second play before reset returns false and leaves the flag unchanged.
        if (videoPlaying) {
            return false;
        }
        videoPlaying = true;
        EventLogBuilder builder = EventLogBuilder.create(category, "video_play", scene)
                .addParam("group_id", item.getGroupId())
                .addParam("category_name", category)
                .addParam("enter_from", getEnterFrom())
                .addParam("position", "detail");
        if (fromRelated) {
            builder.addParam("from_gid", fromGid);
        }
        builder.report();
        return true;
    }

    boolean reportVideoPause() {
        if (item == null || TextUtils.isEmpty(category)) {
            return false;
        }

        EventLogBuilder builder = EventLogBuilder.create(category, "shortvideo_pause", scene)
                .addParam("group_id", item.getGroupId())
                .addParam("category_name", category)
                .addParam("enter_from", getEnterFrom())
                .addParam("position", "detail");
        if (fromRelated) {
            builder.addParam("from_gid", fromGid);
        }
        builder.report();
        return true;
    }

    boolean reportVideoContinue() {
        if (item == null || TextUtils.isEmpty(category)) {
            return false;
        }

        EventLogBuilder builder = EventLogBuilder.create(category, "shortvideo_continue", scene)
                .addParam("group_id", item.getGroupId())
                .addParam("category_name", category)
                .addParam("enter_from", getEnterFrom())
                .addParam("position", "detail");
        if (fromRelated) {
            builder.addParam("from_gid", fromGid);
        }
        builder.report();
        return true;
    }

    public boolean reportVideoOver(long totalDuration, long stayTime, long curPosition) {
        if (item == null || TextUtils.isEmpty(category)) {
            return false;
        }
        // Without a reported play there is no matching over event, so nothing is sent.
        if (!videoPlaying) {
            return false;
        }
        if (videoOverSent) {
            return false;
        }
        videoOverSent = true;

        long stayTimeParam = stayTime;
        // A zero total duration zeroes both duration and percent, which avoids a NaN or infinite
        // ratio.
        if (totalDuration == 0) {
            stayTimeParam = 0;
        }
        float percent = totalDuration == 0 ? 0 : (float) curPosition / (float) totalDuration;
        // For example, position 45000 of 60000 gives 0.75, which becomes 75. Position 70000 of
        // 60000 gives 116, which is capped at 100. intValue truncates, so a ratio of 0.999 becomes
        // 99.
        int percentParam = Math.min(Float.valueOf(percent * 100).intValue(), 100);
        EventLogBuilder builder = EventLogBuilder.create(category, "video_over", scene)
                .addParam("group_id", item.getGroupId())
                .addParam("category_name", category)
                .addParam("enter_from", getEnterFrom())
                .addParam("position", "detail")
                .addParam("duration", stayTimeParam)
                .addParam("percent", (long) percentParam);

        if (fromRelated) {
            builder.addParam("from_gid", fromGid);
        }
        builder.report();
        return true;
    }

    public boolean reportLikeChange() {
        if (item == null || TextUtils.isEmpty(category)) {
            return false;
        }
        String event = "";
        // The event reflects the item's state at call time, so the item must already hold the new
        // like state.
        if (item.isLiked()) { // now like active
            event = "rt_like";
        } else {
            event = "rt_unlike";
        }
        EventLogBuilder.create(category, event, scene)
                .addParam("category_name", category)
                .addParam("group_id", item.getGroupId())
                .addParam("group_source", item.getGroupSource())
                .addParam("position", item.isVideo() ? "detail" : "")
                .report();
        return true;
    }

    public boolean reportFavoriteChange() {
        if (item == null || TextUtils.isEmpty(category)) {
            return false;
        }
        String event = "";
        // Like reportLikeChange, this reads the favorite state that is already stored on the item
        // to choose between the two event names.
        if (item.isFavored()) { // now favorite active
            event = "rt_favorit";
        } else {
            event = "rt_unfavorit";
        }
        EventLogBuilder.create(category, event, scene)
                .addParam("category_name", category)
                .addParam("group_id", item.getGroupId())
                .addParam("group_source", item.getGroupSource())
                .addParam("position", item.isVideo() ? "detail" : "")
                .report();
        return true;
    }

}
