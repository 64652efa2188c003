package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

/**
 * ViewPager that pages vertically: touches have x and y swapped before the pager sees them, and
 * each page is moved from its horizontal slot to the vertical one.
 */
public class VerticalViewPager extends ViewPager {

    private final PageTransformer transformer = new PageTransformer() {
        @Override
        public void transformPage(@NonNull View page, float position) {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    };

    public VerticalViewPager(@NonNull Context context) {
        this(context, null);
    }

    public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, transformer);
    }

    /**
     * After a data change the pager transforms the new pages before laying them out, so a reused
     * page view is moved from the slot it held before. Once laid out, each page is moved again.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            transformer.transformPage(page, (float) (page.getLeft() - getScrollX()) / getWidth());
        }
    }

    /** Moves to the page after the current one, if there is one. */
    public void scrollToNext(boolean smooth) {
        PagerAdapter adapter = getAdapter();
        int next = getCurrentItem() + 1;
        if (adapter != null && next < adapter.getCount()) {
            setCurrentItem(next, smooth);
        }
    }

    /** Shortest swipe, in dp, that a fling needs to change pages. */
    public void setMinFlingDistance(int dp) {
        setPagerField("mFlingDistance", dp);
    }

    /** Slowest fling, in dp per second, that changes pages. */
    public void setMinFlingVelocity(int dp) {
        setPagerField("mMinimumVelocity", dp);
    }

    /** Distance, in dp, a finger moves before the pager starts dragging. */
    public void setMinScrollDistance(int dp) {
        setPagerField("mTouchSlop", dp);
    }

    /**
     * ViewPager keeps these thresholds in private fields with no setters. A value of zero or
     * less keeps the pager's own.
     */
    private void setPagerField(String name, int dp) {
        if (dp <= 0) {
            return;
        }
        try {
            Field field = ViewPager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(this, (int) (dp * getResources().getDisplayMetrics().density));
        } catch (Throwable ignored) {
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return handled;
    }

    /** Swaps the event's x and y in place, in the pager's size. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            return ev;
        }
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }
}
