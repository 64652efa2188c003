/*
 * Builds the dislike panel's pages from a DislikeContainer and reports their heights. attach fills
 * the pages list and the child views side by side, so getPageHeight finds a page by the same index
 * the container used. A null page keeps its slot in the list but adds no child. With reset false,
 * new pages go after the ones already held, so their list indices are shifted by the old count.
 */
package com.bytedance.sdk.dp.core.view.dislike;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The page area of the dislike panel. All pages are children; only the current one is visible.
 */
public class DPPageFlipper extends FrameLayout implements PageFlipper {

    /**
     * Indexed like the container's pages; a null entry stands for a page the container did not
     * build, and getPageHeight returns 0 for it.
     */
    private final List<View> pages = new ArrayList<>();

    public DPPageFlipper(Context context) {
        super(context);
    }

    public DPPageFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPPageFlipper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void attach(int pageCount, DislikeContainer container, boolean reset) {
        if (reset) {
            removeAllViews();
            pages.clear();
        }
        if (container == null) {
            return;
        }
        for (int i = 0; i < pageCount; i++) {
            View page = container.getPageView(i);
            pages.add(page);
            if (page != null) {
                page.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        if (container instanceof PageChangeListener) {
            ((PageChangeListener) container).setCurrentPage(0);
        }
    }

    /**
     * A page that has not been laid out yet is measured at this view's width.
     */
    @Override
    public int getPageHeight(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= pages.size()) {
            return 0;
        }
        View page = pages.get(pageIndex);
        if (page == null) {
            return 0;
        }
        // A height that is already measured is reused; otherwise the page is measured now, for
        // example before the first layout pass.
        if (page.getMeasuredHeight() > 0) {
            return page.getMeasuredHeight();
        }
        // With no width yet (0), the width is left unspecified, so the page reports its natural
        // width and the height that goes with it.
        int width = getMeasuredWidth();
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        page.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return page.getMeasuredHeight();
    }
}
