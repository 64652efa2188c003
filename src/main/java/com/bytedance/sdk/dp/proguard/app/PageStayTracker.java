package com.bytedance.sdk.dp.proguard.app;

import android.os.SystemClock;

import com.bytedance.sdk.dp.proguard.eventlog.EventLogBuilder;

/**
 * Show/stay tracker of a feed page: from onShow to onHide it counts the selected pages, and onHide
 * reports how long the page stayed in sight.
 */
public class PageStayTracker {

    private final String position;
    private String category;
    private String enterFrom = "click_category";
    private String scene;
    private long showTime = 0;
    private int selectCount = 0;

    /**
     * @param host     the page's view or context, or null; only the page itself is tracked
     * @param category the feed category
     * @param position where on the page the feed sits
     */
    public PageStayTracker(Object host, String category, String position) {
        this.category = category;
        this.position = position;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /** How the user came to the page, e.g. "outside" for a feed handed in by the host. */
    public void setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
    }

    public void onShow(String scene) {
        this.scene = scene;
        if (showTime == 0) {
            showTime = SystemClock.elapsedRealtime();
            selectCount = 0;
        }
    }

    /** A page was selected while shown. */
    public void onSelect(String scene) {
        selectCount++;
    }

    /**
     * Reports the stay since onShow; a second call without a new onShow reports nothing.
     */
    public void onHide() {
        if (showTime == 0) {
            return;
        }
        long stayTime = SystemClock.elapsedRealtime() - showTime;
        showTime = 0;
        EventLogBuilder.create(category, "stay_category", scene)
                .addParam("category_name", category)
                .addParam("enter_from", enterFrom)
                .addParam("position", position)
                .addParam("stay_time", stayTime)
                .addParam("select_count", selectCount)
                .report();
    }
}
