/*
 * Sends analytics events about one video item shown on a detail page, each built with
 * EventLogBuilder from the prefix and tag stored by setSourceInfo. Most item events attach the
 * same three context values, which getCategoryName, getClickCategory and getListEntrance derive
 * from sourceType and category. The playing flag pairs play-start with play-over: a start is
 * reported only while the flag is clear and then sets it, and an over is reported only while it is
 * set. reportPlayOver leaves the flag set, so a new start is reported only after resetPlaying. The
 * ringtone events send just the item ids, and the prestrain-delete event sends counts with no
 * item.
 */
package com.bytedance.sdk.dp.proguard.analytics;

import com.bytedance.sdk.dp.proguard.eventlog.EventLogBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

class DetailEventReporter {
    /**
     * Until setSourceInfo runs, this and eventPrefix are null, and those nulls are what every
     * EventLogBuilder.create call receives.
     */
    private String sourceTag;
    private String eventPrefix;
    /**
     * Shared by reportPlayStart, reportPlayOver and resetPlaying; reportPause and reportContinue
     * neither read nor change it.
     */
    private boolean playing = false;

    void setSourceInfo(String sourceTag, String eventPrefix) {
        this.sourceTag = sourceTag;
        this.eventPrefix = eventPrefix;
    }

    /**
     * This is the only way to clear the flag, so it must be called before the next item's start
     * can be reported.
     */
    void resetPlaying() {
        playing = false;
    }

    /**
     * Returns true only when an event was sent, and false for a null item or when a start was
     * already reported. Subtab 0 gives the plain event when sourceType is non-zero or the item
     * came from search; any other subTab always gives the draw event. For example, sourceType 0,
     * subTab 0 and not from search keeps the draw event, while sourceType 3 with subTab 0 switches
     * to the plain one.
     */
    boolean reportPlayStart(FeedItem item, int sourceType, int subTab, int category) {
        if (item == null || playing) {
            return false;
        }

        // The flag is set before the event is built, so a second call before resetPlaying returns
        // false and sends nothing.
        playing = true;
        String event = "video_play_draw";
        String categoryName = getCategoryName(sourceType, category);
        String clickCategory = getClickCategory(item.isFromSearch(), sourceType, category);
        String listEntrance = getListEntrance(sourceType, category);

        // The same choice of plain or draw event is repeated in reportPlayOver, so a start and its
        // over get matching names.
        if (sourceType != 0 && subTab == 0) {
            event = "video_play";
        } else if (item.isFromSearch() && subTab == 0) {
            event = "video_play";
        }

        EventLogBuilder.create(eventPrefix, event, sourceTag)
                .addParam("group_id", item.getGroupId())
                .addParam("item_id", item.getItemId())
                .addParam("group_source", item.getGroupSource())
                .addParam("category_name", categoryName)
                .addParam("enter_from", clickCategory)
                .addParam("position", "detail")
                .addParam("list_entrance", listEntrance)
                .report();
        return true;
    }

    /**
     * This is not gated by the playing flag, so a pause is reported whenever the item is non-null,
     * even with no start reported.
     */
    boolean reportPause(FeedItem item, int sourceType, int category) {
        if (item == null) {
            return false;
        }

        String event = "shortvideo_pause";
        String categoryName = getCategoryName(sourceType, category);
        String clickCategory = getClickCategory(item.isFromSearch(), sourceType, category);
        String listEntrance = getListEntrance(sourceType, category);

        EventLogBuilder.create(eventPrefix, event, sourceTag)
                .addParam("group_id", item.getGroupId())
                .addParam("item_id", item.getItemId())
                .addParam("group_source", item.getGroupSource())
                .addParam("category_name", categoryName)
                .addParam("enter_from", clickCategory)
                .addParam("position", "detail")
                .addParam("list_entrance", listEntrance)
                .report();
        return true;
    }

    /**
     * This has the same guard and fields as reportPause; only the event name differs.
     */
    boolean reportContinue(FeedItem item, int sourceType, int category) {
        if (item == null) {
            return false;
        }

        String event = "shortvideo_continue";
        String categoryName = getCategoryName(sourceType, category);
        String clickCategory = getClickCategory(item.isFromSearch(), sourceType, category);
        String listEntrance = getListEntrance(sourceType, category);

        EventLogBuilder.create(eventPrefix, event, sourceTag)
                .addParam("group_id", item.getGroupId())
                .addParam("item_id", item.getItemId())
                .addParam("group_source", item.getGroupSource())
                .addParam("category_name", categoryName)
                .addParam("enter_from", clickCategory)
                .addParam("position", "detail")
                .addParam("list_entrance", listEntrance)
                .report();
        return true;
    }

    /**
     * This reports only after a start has set the flag, and it does not clear the flag. Beyond the
     * common fields it adds duration and percent as given, without checking their range.
     */
    boolean reportPlayOver(FeedItem item, int sourceType, int subTab,
                           long duration, int percent, int category) {
        if (item == null || !playing) {
            return false;
        }

        // The draw event is replaced by the plain one under the same subTab rule as in
        // reportPlayStart.
        String event = "video_over_draw";
        String categoryName = getCategoryName(sourceType, category);
        String clickCategory = getClickCategory(item.isFromSearch(), sourceType, category);
        String listEntrance = getListEntrance(sourceType, category);

        if (sourceType != 0 && subTab == 0) {
            event = "video_over";
        } else if (item.isFromSearch() && subTab == 0) {
            event = "video_over";
        }

        EventLogBuilder.create(eventPrefix, event, sourceTag)
                .addParam("group_id", item.getGroupId())
                .addParam("item_id", item.getItemId())
                .addParam("group_source", item.getGroupSource())
                .addParam("category_name", categoryName)
                .addParam("enter_from", clickCategory)
                .addParam("position", "detail")
                .addParam("duration", duration)
                .addParam("percent", (long) percent)
                .addParam("list_entrance", listEntrance)
                .report();
        return true;
    }

    /**
     * isLike picks the like or the unlike event. A null item sends nothing, and no result is
     * returned.
     */
    void reportLike(boolean isLike, FeedItem item, int sourceType, int subTab, int category) {
        if (item == null) {
            return;
        }

        String event = isLike ? "rt_like" : "rt_unlike";
        String categoryName = getCategoryName(sourceType, category);
        String clickCategory = getClickCategory(item.isFromSearch(), sourceType, category);
        String listEntrance = getListEntrance(sourceType, category);

        EventLogBuilder.create(eventPrefix, event, sourceTag)
                .addParam("group_id", item.getGroupId())
                .addParam("item_id", item.getItemId())
                .addParam("group_source", item.getGroupSource())
                .addParam("category_name", categoryName)
                .addParam("position", "detail")
                .addParam("enter_from", clickCategory)
                .addParam("list_entrance", listEntrance)
                .report();
    }

    /**
     * The fields match reportLike, with a fixed dislike event name.
     */
    void reportDislike(FeedItem item, int sourceType, int category) {
        if (item == null) {
            return;
        }

        String categoryName = getCategoryName(sourceType, category);
        String clickCategory = getClickCategory(item.isFromSearch(), sourceType, category);
        String listEntrance = getListEntrance(sourceType, category);

        EventLogBuilder.create(eventPrefix, "rt_dislike", sourceTag)
                .addParam("group_id", item.getGroupId())
                .addParam("item_id", item.getItemId())
                .addParam("group_source", item.getGroupSource())
                .addParam("category_name", categoryName)
                .addParam("position", "detail")
                .addParam("enter_from", clickCategory)
                .addParam("list_entrance", listEntrance)
                .report();
    }

    /**
     * Nothing is sent unless at least one item was dropped, so a count of 0 or less returns early.
     * refreshId is passed on unchecked.
     */
    void reportPrestrainDelete(String refreshId, int preCnt, int preDeleteCnt) {
        String event = "prestrain_delete";
        if (preDeleteCnt <= 0) {
            return;
        }

        EventLogBuilder.create(eventPrefix, event, sourceTag)
                .addParam("refresh_id", refreshId)
                .addParam("pre_cnt", preCnt)
                .addParam("pre_delete_cnt", preDeleteCnt)
                .report();
    }

    /**
     * Besides the common fields, this adds a fixed from_page value that reportCommentRollDown also
     * uses.
     */
    void reportCommentEnter(FeedItem item, int sourceType, int category) {
        if (item == null) {
            return;
        }

        String event = "enter_comment";
        String categoryName = getCategoryName(sourceType, category);
        String clickCategory = getClickCategory(item.isFromSearch(), sourceType, category);
        String listEntrance = getListEntrance(sourceType, category);

        EventLogBuilder.create(eventPrefix, event, sourceTag)
                .addParam("group_id", item.getGroupId())
                .addParam("item_id", item.getItemId())
                .addParam("group_source", item.getGroupSource())
                .addParam("enter_from", clickCategory)
                .addParam("from_page", "detail_short_video_comment")
                .addParam("category_name", categoryName)
                .addParam("position", "detail")
                .addParam("list_entrance", listEntrance)
                .report();
    }

    /**
     * The fields are the same as in reportAvatarIdClick, and only the event name tells the two
     * clicks apart.
     */
    void reportAvatarClick(FeedItem item, int sourceType, int category) {
        if (item == null) {
            return;
        }

        String event = "rt_click_avatar";
        String categoryName = getCategoryName(sourceType, category);
        String clickCategory = getClickCategory(item.isFromSearch(), sourceType, category);
        String listEntrance = getListEntrance(sourceType, category);

        EventLogBuilder.create(eventPrefix, event, sourceTag)
                .addParam("group_id", item.getGroupId())
                .addParam("item_id", item.getItemId())
                .addParam("group_source", item.getGroupSource())
                .addParam("enter_from", clickCategory)
                .addParam("category_name", categoryName)
                .addParam("position", "detail")
                .addParam("list_entrance", listEntrance)
                .report();
    }

    void reportAvatarIdClick(FeedItem item, int sourceType, int category) {
        if (item == null) {
            return;
        }
        String event = "rt_click_avatar_id";
        String categoryName = getCategoryName(sourceType, category);
        String clickCategory = getClickCategory(item.isFromSearch(), sourceType, category);
        String listEntrance = getListEntrance(sourceType, category);

        EventLogBuilder.create(eventPrefix, event, sourceTag)
                .addParam("group_id", item.getGroupId())
                .addParam("item_id", item.getItemId())
                .addParam("group_source", item.getGroupSource())
                .addParam("enter_from", clickCategory)
                .addParam("category_name", categoryName)
                .addParam("position", "detail")
                .addParam("list_entrance", listEntrance)
                .report();
    }

    /**
     * This sends the same parameter set as reportCommentEnter under a different event name.
     */
    void reportCommentRollDown(FeedItem item, int sourceType, int category) {
        if (item == null) {
            return;
        }

        String event = "comment_roll_down";
        String categoryName = getCategoryName(sourceType, category);
        String clickCategory = getClickCategory(item.isFromSearch(), sourceType, category);
        String listEntrance = getListEntrance(sourceType, category);

        EventLogBuilder.create(eventPrefix, event, sourceTag)
                .addParam("group_id", item.getGroupId())
                .addParam("item_id", item.getItemId())
                .addParam("group_source", item.getGroupSource())
                .addParam("enter_from", clickCategory)
                .addParam("from_page", "detail_short_video_comment")
                .addParam("category_name", categoryName)
                .addParam("position", "detail")
                .addParam("list_entrance", listEntrance)
                .report();
    }

    /**
     * The ringtone events ignore sourceType and category and send only the three item ids.
     */
    void reportRingtoneShow(FeedItem item) {
        if (item == null) {
            return;
        }
        String event = "ringtone_video_show";

        EventLogBuilder.create(eventPrefix, event, sourceTag)
                .addParam("group_id", item.getGroupId())
                .addParam("item_id", item.getItemId())
                .addParam("group_source", item.getGroupSource())
                .report();
    }

    /**
     * This has the same fields as reportRingtoneShow, with its own event name.
     */
    void reportRingtoneLabelClick(FeedItem item) {
        if (item == null) {
            return;
        }
        String event = "ringtong_label_click";

        EventLogBuilder.create(eventPrefix, event, sourceTag)
                .addParam("group_id", item.getGroupId())
                .addParam("item_id", item.getItemId())
                .addParam("group_source", item.getGroupSource())
                .report();
    }

    /**
     * This sends only the item ids under the button-click event.
     */
    void reportRingtoneButtonClick(FeedItem item) {
        if (item == null) {
            return;
        }
        String event = "ringtone_button_click";

        EventLogBuilder.create(eventPrefix, event, sourceTag)
                .addParam("group_id", item.getGroupId())
                .addParam("item_id", item.getItemId())
                .addParam("group_source", item.getGroupSource())
                .report();
    }

    /**
     * This sends only the item ids under the icon-click event.
     */
    void reportRingtoneIconClick(FeedItem item) {
        if (item == null) {
            return;
        }
        String event = "ringtone_icon_click";
        EventLogBuilder.create(eventPrefix, event, sourceTag)
                .addParam("group_id", item.getGroupId())
                .addParam("item_id", item.getItemId())
                .addParam("group_source", item.getGroupSource())
                .report();
    }

    /**
     * This sends only the item ids under the username-click event.
     */
    void reportRingtoneUsernameClick(FeedItem item) {
        if (item == null) {
            return;
        }
        String event = "ringtonge_username_click";
        EventLogBuilder.create(eventPrefix, event, sourceTag)
                .addParam("group_id", item.getGroupId())
                .addParam("item_id", item.getItemId())
                .addParam("group_source", item.getGroupSource())
                .report();
    }

    /**
     * sourceType 0 and any value not listed keep the default name. Only sourceType 3 looks at
     * category, which falls in three bands: below 2, 2 to 15, and 16 or more. For example,
     * sourceType 3 with category 5 lands in the middle band and gets the same name as sourceType
     * 4.
     */
    String getCategoryName(int sourceType, int category) {
        String categoryName = "hotsoon_video_detail_draw";
        if (sourceType == 1) {
            categoryName = "hotsoon_video";
        } else if (sourceType == 2) {
            categoryName = "profile";
        } else if (sourceType == 3) {
            if (category < 2) {
                categoryName = "__all__";
            } else if (category < 16) {
                categoryName = "hotsoon_video_feed_card";
            } else {
                categoryName = "hotsoon_video_feed_detail_draw";
            }
        } else if (sourceType == 4) {
            categoryName = "hotsoon_video_feed_card";
        } else if (sourceType == 5) {
            categoryName = "hotsoon_draw_news";
        }
        return categoryName;
    }

    /**
     * A search origin takes priority over every sourceType. sourceType 0, sourceType 1 and
     * unlisted values fall to the default, and so does sourceType 3 with category 2 or more. For
     * example, fromSearch true with sourceType 2 still gives the outside value.
     */
    public String getClickCategory(boolean fromSearch, int sourceType, int category) {
        String clickCategory = "click_category";
        if (fromSearch) {
            clickCategory = "click_outside";
        } else if (sourceType == 2) {
            clickCategory = "click_pgc";
        } else if (sourceType == 3) {
            if (category < 2) {
                clickCategory = "click_headline";
            } else {
                clickCategory = "click_category";
            }
        } else if (sourceType == 4) {
            clickCategory = "click_huoshan_card";
        } else if (sourceType == 5) {
            clickCategory = "click_huoshan_news";
        }
        return clickCategory;
    }

    /**
     * Every sourceType except 3 yields the empty string, which is still sent as list_entrance. For
     * sourceType 3, any category below 2, negatives included, gives the feed value.
     */
    String getListEntrance(int sourceType, int category) {
        String listEntrance = "";
        if (sourceType == 3) {
            if (category < 2) {
                listEntrance = "feed";
            } else {
                listEntrance = "more_shortvideo";
            }
        }
        return listEntrance;
    }
}
