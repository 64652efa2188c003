package com.bytedance.sdk.dp.proguard.analytics;

import com.bytedance.sdk.dp.proguard.widget.Widget;

/**
 * Follows the pages of the draw feed for the optional overlay widget: each newly reached page
 * counts as one more watched page, which the widget shows while it is on screen.
 */
public class PageWatchCounter {

    private final Widget widget;
    private int lastPosition = -1;
    private int watchedCount = 0;

    /**
     * @param widget the overlay widget, or null when there is none
     */
    public PageWatchCounter(Widget widget) {
        this.widget = widget;
    }

    /**
     * A repeated position is not counted again.
     */
    public void onPositionChanged(int position) {
        if (position == lastPosition) {
            return;
        }
        lastPosition = position;
        watchedCount++;
        if (widget != null && widget.isShown()) {
            widget.setText(String.valueOf(watchedCount));
        }
    }
}
