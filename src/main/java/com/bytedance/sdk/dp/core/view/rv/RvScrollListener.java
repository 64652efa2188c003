/*
 * Base scroll listener that turns RecyclerView scroll events into hooks for subclasses: loading
 * more near the bottom, reaching the top, the scroll becoming idle, an item crossing a visibility
 * threshold, and the last item's left edge. onScrolled records the latest deltas and, for linear
 * layout managers, the last visible position. onScrollStateChanged uses those stored values once
 * the list stops. The layout manager is looked up on the first callback that finds one and reused
 * afterwards.
 */
package com.bytedance.sdk.dp.core.view.rv;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.sdk.dp.proguard.util.LogUtils;

public abstract class RvScrollListener extends RecyclerView.OnScrollListener {

    private RecyclerView.LayoutManager layoutManager;
    private int firstVisiblePos;
    private int lastVisiblePos;
    /**
     * Latest state from onScrollStateChanged; onScrolled reads it to skip last-item reports while
     * a rightward fling is settling.
     */
    private int scrollState;
    private int scrollY;
    private int scrollX;

    public RvScrollListener() {
    }

    /**
     * Callback method to be invoked when the RecyclerView has been scrolled to the bottom.
     * {@link #getPrefetchCount()} can prefetch item
     */
    protected void onBottomScrolled() {
        LogUtils.debug("DPRVScrollListener", "onBottomScrolled");
    }

    /**
     * Callback method to be invoked when the RecyclerView has been scrolled to top.
     */
    protected void onTopReached() {
    }

    protected void onItemVisibilityChanged(boolean visible, int position) {
    }

    protected void onItemVisible(int left, boolean idle) {
    }

    protected void onScrollIdle() {
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollY = dy;
        scrollX = dx;
        if (layoutManager == null) {
            layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
        }
        if (layoutManager instanceof LinearLayoutManager) {
            // Only linear managers, including grid subclasses, update lastVisiblePos; with other
            // managers it keeps its initial 0.
            lastVisiblePos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (lastVisiblePos == (layoutManager.getItemCount() - 1)) {
                if (scrollState == RecyclerView.SCROLL_STATE_SETTLING && scrollX > 0) {
                    return;
                }
                reportLastItem(false);
            }
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
        if (layoutManager == null) {
            layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
        }
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        // Example: with 20 items and the default prefetch of 2, loading is triggered once the last
        // visible position is 18 or more, the list is idle, and the most recent dy was downward.
        if (visibleCount > 0
                && newState == RecyclerView.SCROLL_STATE_IDLE
                && lastVisiblePos >= (totalCount - getPrefetchCount()) && scrollY > 0) {
            this.onBottomScrolled();
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollIdle();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                firstVisiblePos = linearManager.findFirstVisibleItemPosition();
            }
            // canScrollVertically(-1) returning false means nothing remains above, so position 0
            // sits fully at the top.
            if (firstVisiblePos == 0 && !recyclerView.canScrollVertically(-1)) {
                this.onTopReached();
            }
            // Example: with 10 items, a first visible position of 7 matches 7+2 == 9, so the last
            // item is reported instead of checking an item's exposure.
            if (firstVisiblePos + 2 == layoutManager.getItemCount() - 1
                    || lastVisiblePos == (layoutManager.getItemCount() - 1)) {
                reportLastItem(true);
            } else {
                // After a rightward scroll the next item is checked, otherwise the first visible
                // one; the check always uses the horizontal axis.
                if (scrollX > 0) {
                    View itemView = layoutManager.findViewByPosition(firstVisiblePos + 1);
                    checkItemExpose(itemView, firstVisiblePos + 1, RecyclerView.HORIZONTAL);
                } else {
                    View itemView = layoutManager.findViewByPosition(firstVisiblePos);
                    checkItemExpose(itemView, firstVisiblePos, RecyclerView.HORIZONTAL);
                }
            }
        }
    }

    private void checkItemExpose(View view, int pos, int scrollDirection) {
        if (view == null
                || view.getVisibility() != View.VISIBLE
                || !view.isShown()
                || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }

        Rect rect = getVisibleRect(view);
        boolean shown = false;
        if (scrollDirection == RecyclerView.VERTICAL) {
            // Integer division applies here: an item 500 pixels wide counts as shown only when
            // more than 100 pixels are visible.
            shown = rect.height() > (view.getMeasuredHeight() / 5);
        } else if (scrollDirection == RecyclerView.HORIZONTAL) {
            shown = rect.width() > (view.getMeasuredWidth() / 5);
        }
        // 显示状态改变回调
        if (shown) {
            onItemVisibilityChanged(true, pos);
        } else {
            onItemVisibilityChanged(false, pos);
        }
    }

    private Rect getVisibleRect(View view) {
        Rect rect = new Rect();
        if (view != null && view.getVisibility() == View.VISIBLE
                && view.isShown() && view.getGlobalVisibleRect(rect)) {
            view.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    private void reportLastItem(boolean check) {
        Rect rect = new Rect();
        View lastView = layoutManager.findViewByPosition(lastVisiblePos);
        if (lastView == null) {
            return;
        }
        // Bounds include decorations and margins, so the left value passed on is the outer edge of
        // the last item.
        layoutManager.getDecoratedBoundsWithMargins(lastView, rect);
        onItemVisible(rect.left, check);
    }

    /**
     * @return The maximum number of items before the last visible to trigger loading of more.
     */
    protected int getPrefetchCount() {
        // Subclasses can raise this to start loading further from the end.
        return 2;
    }

}
