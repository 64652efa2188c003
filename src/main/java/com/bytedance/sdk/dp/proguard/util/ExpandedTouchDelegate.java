/*
 * Forwards touches that start inside a bounds rectangle to a delegate view, recentred on that
 * view. A gesture stays pressed while it moves within the bounds grown by the touch slop on each
 * side; any move or up outside that area is placed off the view so the view sees it as outside.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public class ExpandedTouchDelegate extends TouchDelegate {
    /**
     * Area where an ACTION_DOWN starts a forwarded gesture.
     */
    private Rect touchBounds;
    /**
     * Copy of the bounds grown by touchSlop on every side: slop 8 turns (0,0,100,50) into
     * (-8,-8,108,58).
     */
    private Rect expandedBounds;
    private int touchSlop;
    private View view;

    /**
     * Set by a DOWN inside touchBounds; cleared by CANCEL or a DOWN outside.
     */
    private boolean pressed;

    public ExpandedTouchDelegate(Rect bounds, View delegate) {
        super(bounds, delegate);
        this.touchBounds = bounds;
        this.touchSlop = ViewConfiguration.get(delegate.getContext()).getScaledTouchSlop();
        this.expandedBounds = new Rect(bounds);
        this.expandedBounds.inset(-touchSlop, -touchSlop);
        this.view = delegate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean handled = false;
        boolean changed = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchBounds.contains(x, y)) {
                    pressed = true;
                    handled = true;
                } else {
                    pressed = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handled = pressed;
                pressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                handled = pressed;
                // Checked per event, so a move that comes back inside the slop area is recentred
                // again.
                if (pressed && !expandedBounds.contains(x, y)) {
                    changed = true;
                }
                break;
        }
        if (handled) {
            View v = view;
            boolean eventHandled = false;
            // outside the slop area the event is moved off the view so it is not treated as a click
            if (!changed) {
                event.setLocation(v.getWidth() / 2, v.getHeight() / 2);
            } else {
                // Twice the slop in the negative direction keeps the point outside the view's own
                // slop area.
                event.setLocation(-(touchSlop * 2), -(touchSlop * 2));
            }
            // An invisible delegate gets nothing and the event is reported unhandled.
            if (v.getVisibility() == View.VISIBLE) {
                eventHandled = v.dispatchTouchEvent(event);
            }
            return eventHandled;
        }
        return false;
    }
}
