package com.bytedance.sdk.dp.core.view.dislike;

import android.support.annotation.Nullable;
import android.view.View;

/**
 * A dislike panel that holds pages: it builds each page's view and switches between them.
 */
public interface DislikeContainer {

    /**
     * The listener hears from the container once it can be measured and positioned.
     */
    void setResultListener(@Nullable ResultCallback listener);

    /**
     * The view of the page at pageIndex, or null when there is no such page.
     */
    View getPageView(int pageIndex);

    void showPage(int pageIndex);

    interface ResultCallback {
        /**
         * @param object the container that is ready
         */
        void onResult(Object object);
    }
}
