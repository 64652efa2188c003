package com.bytedance.sdk.dp.core.view.dislike;

/**
 * Shows one page of a {@link DislikeContainer} at a time.
 */
public interface PageFlipper {

    /**
     * Builds the container's first pageCount pages; when reset is set, the pages already held are
     * dropped first. The first page is shown.
     */
    void attach(int pageCount, DislikeContainer container, boolean reset);

    /**
     * Height of the page at pageIndex in px, 0 for a missing page.
     */
    int getPageHeight(int pageIndex);

    interface PageChangeListener {

        void setCurrentPage(int position);

        void onPageScrolled(int position, int positionOffset, int positionOffsetPixels);
    }
}
