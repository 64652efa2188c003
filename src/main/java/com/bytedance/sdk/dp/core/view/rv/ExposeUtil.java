/*
 * Reports which adapter positions of a RecyclerView become exposed or stop being exposed while it
 * scrolls. bind stores the view and callback, and if the view is visible at that moment it
 * registers a scroll listener. That listener calls reportExposure on every scroll delta and on
 * every scroll-state change, reusing the last delta for state changes. reportExposure reads the
 * visible position range from a linear, grid or staggered layout manager and hands each position
 * to exposeItem. exposeItem remembers the previous first and last exposed positions so it can emit
 * hidden events for rows that scrolled off.
 */
package com.bytedance.sdk.dp.core.view.rv;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.bytedance.sdk.dp.proguard.util.LogUtils;

/**
 * add onScrollListener to monitor item expose
 */
public class ExposeUtil {

    private RecyclerView recyclerView;
    private ExposeCallback callback;
    /**
     * Last position of the previous exposed range; 0 counts as not yet set, so the first call only
     * records it.
     */
    private int lastExposePos;
    private int firstExposePos;
    /**
     * Deltas from the most recent onScrolled, replayed on state changes so that scroll direction
     * is still known.
     */
    private int scrollDx;
    private int scrollDy;

    public ExposeUtil() {
    }

    public void bind(RecyclerView rv, ExposeCallback callback) {
        this.callback = callback;
        this.recyclerView = rv;
        // The callback and view are stored even when this returns early, so a direct
        // reportExposure call can still run, but no listener is added.
        if (this.recyclerView == null || recyclerView.getVisibility() != View.VISIBLE) {
            return;
        }
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_IDLE
                        || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    reportExposure(scrollDx, scrollDy);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDx = dx;
                scrollDy = dy;
                reportExposure(dx, dy);
            }
        });
    }


    /**
     * report item expose when scrolling
     */
    public void reportExposure(int dx, int dy) {
        // getGlobalVisibleRect returns false when no part of the view is on screen, so exposure is
        // only reported while some of the list is visible.
        if (recyclerView == null
                || recyclerView.getVisibility() != View.VISIBLE
                || !recyclerView.isShown()
                || !recyclerView.getGlobalVisibleRect(new Rect())) {
            return;
        }
        try {
            int[] visibleRange = new int[2];
            int itemColumn = 1;
            int orientation = -1;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager is tested before LinearLayoutManager because it is a subclass; the
            // reverse order would treat every grid as single-column.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                visibleRange = getVisibleRange(gridLayoutManager);
                itemColumn = gridLayoutManager.getSpanCount();
                orientation = gridLayoutManager.getOrientation();
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                visibleRange = getVisibleRange(linearLayoutManager);
                orientation = linearLayoutManager.getOrientation();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                itemColumn = staggeredGridLayoutManager.getSpanCount();
                orientation = staggeredGridLayoutManager.getOrientation();
                visibleRange = getVisibleRange(staggeredGridLayoutManager);
            }
            if (visibleRange.length < 2) {
                return;
            }
            // The delta along the scroll axis decides the direction: dy for vertical lists, dx
            // otherwise.
            if (orientation == LinearLayoutManager.VERTICAL) {
                for (int i = visibleRange[0]; i <= visibleRange[1]; i++) {
                    exposeItem(visibleRange[0], i, visibleRange[1], itemColumn, dy);
                }
            } else {
                for (int i = visibleRange[0]; i <= visibleRange[1]; i++) {
                    exposeItem(visibleRange[0], i, visibleRange[1], itemColumn, dx);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("DPRVExposeUtil", "handle rv item expose error = " + e.getMessage());
        }
    }

    /**
     * Called once per visible position, but the stored edges are updated on the first call, so
     * hidden events fire at most once per range change. Example: with a previous range of 3..8, a
     * new range of 5..10, offset 12 and two columns, the first call reports 3 and 4 as hidden,
     * then every call reports its own position as exposed. Hidden positions are taken as
     * columnCount consecutive indices from the old edge.
     */
    private void exposeItem(int firstPos, int pos, int lastPos, int columnCount, int offset) {
        // scrolling forward: items that left at the start are no longer exposed
        if (firstExposePos != firstPos && offset > 0) {
            for (int i = 0; i < columnCount; i++) {
                callback.onExpose(false, firstExposePos + i);
            }
        }
        firstExposePos = firstPos;
        if (lastExposePos == 0) {
            lastExposePos = lastPos;
        }
        // scrolling backward: items that left at the end are no longer exposed
        if (lastExposePos != lastPos && offset < 0) {
            for (int i = 0; i < columnCount; i++) {
                callback.onExpose(false, lastExposePos - i);
            }
        }
        lastExposePos = lastPos;
        callback.onExpose(true, pos);
    }

    private int[] getVisibleRange(LinearLayoutManager layoutManager) {
        int[] range = new int[2];
        range[0] = layoutManager.findFirstVisibleItemPosition();
        range[1] = layoutManager.findLastVisibleItemPosition();
        return range;
    }

    private int[] getVisibleRange(GridLayoutManager layoutManager) {
        int[] range = new int[2];
        range[0] = layoutManager.findFirstVisibleItemPosition();
        range[1] = layoutManager.findLastVisibleItemPosition();
        return range;
    }

    /**
     * Each span reports its own first and last visible position; the merged range runs from the
     * smallest first to the largest last.
     */
    private int[] getVisibleRange(StaggeredGridLayoutManager layoutManager) {
        int[] firstPositions = new int[layoutManager.getSpanCount()];
        int[] lastPositions = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(firstPositions);
        layoutManager.findLastVisibleItemPositions(lastPositions);
        return mergeRange(firstPositions, lastPositions);
    }


    /**
     * Example: firsts {4,3} and lasts {9,10} give {3,10}.
     */
    private int[] mergeRange(int[] firstPositions, int[] lastPositions) {
        int[] range = new int[2];

        int first = firstPositions[0];
        int last = lastPositions[0];
        for (int i = 1; i < firstPositions.length; i++) {
            if (first > firstPositions[i]) {
                first = firstPositions[i];
            }
        }
        for (int i = 1; i < lastPositions.length; i++) {
            if (last < lastPositions[i]) {
                last = lastPositions[i];
            }
        }
        range[0] = first;
        range[1] = last;
        return range;
    }


    public interface ExposeCallback {
        void onExpose(boolean expose, int pos);
    }
}
