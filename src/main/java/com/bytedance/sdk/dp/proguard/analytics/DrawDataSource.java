package com.bytedance.sdk.dp.proguard.analytics;

import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.widget2.PresenterContract;

import java.util.List;

/**
 * What the draw presenter and the page that shows its data say to each other.
 */
public interface DrawDataSource {

    /**
     * Implemented by the page: it receives loaded items and answers questions about what it shows.
     */
    interface DrawDataListener extends PresenterContract.View {

        /**
         * A successful refresh replaces the list; anything else appends the items, if any.
         */
        void onRefreshResult(boolean success, List<FeedItem> list);

        /** Timestamp of the last real (non-ad, non-placeholder) item, or 0. */
        long getLastItemTimestamp();

        void setLoadEnabled(boolean enable);

        int getItemCount();

        Object getItem(int index);
    }
}
