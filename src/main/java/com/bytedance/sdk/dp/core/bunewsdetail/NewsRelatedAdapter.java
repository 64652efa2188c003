/*
 * Shows the related-news list with one binder each for ad placeholders, non-video items and video
 * items. It can cap the rows so that only the first maxNewsCount news items, and the ad rows among
 * them, are visible. hasMoreItems tells whether that cap hides rows. setItemCallback passes one
 * callback to all three binders.
 */
package com.bytedance.sdk.dp.core.bunewsdetail;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.adapter.BaseRecyclerAdapter;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

class NewsRelatedAdapter extends BaseRecyclerAdapter {

    private RelatedAdItemDelegate adDelegate;
    private RelatedImageItemDelegate imageDelegate;
    private RelatedVideoItemDelegate videoDelegate;

    /**
     * -1 means no cap. It is changed through setMaxNewsCount.
     */
    private int maxNewsCount = -1;

    public NewsRelatedAdapter(Context context) {
        super(context);
    }

    @Override
    protected List<ItemBinder> createBinders() {
        adDelegate = new RelatedAdItemDelegate();
        imageDelegate = new RelatedImageItemDelegate();
        videoDelegate = new RelatedVideoItemDelegate();
        List<ItemBinder> binders = new ArrayList<>();
        binders.add(adDelegate);
        binders.add(imageDelegate);
        binders.add(videoDelegate);
        return binders;
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        int limitCount = computeVisibleLimit();
        // The limit applies only when it is positive and below the real count, so -1 or a cap
        // beyond the list shows every row.
        if (limitCount > 0 && limitCount < count) {
            count = limitCount;
        }
        return count;
    }

    /**
     * Gives the row count up to and including the maxNewsCount-th news item, with ad rows
     * before it counted. For example, [news, ad, news, news] with 2 gives 3. Returns -1 when unset
     * or when there are too few news items.
     */
    private int computeVisibleLimit() {
        int limitCount = -1;
        if (maxNewsCount > -1) {
            List<Object> items = getItems();
            int newsCount = 0;
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof FeedItem) {
                    newsCount++;
                }
                // The check runs after each row, so ad rows before the target news item count and
                // rows after it are cut off.
                if (newsCount >= maxNewsCount) {
                    limitCount = i + 1;
                    break;
                }
            }
        }
        return limitCount;
    }

    public void setMaxNewsCount(int count) {
        maxNewsCount = count;
        // Makes the list read getItemCount again under the new cap.
        notifyDataSetChanged();
    }

    public boolean hasMoreItems() {
        int count = computeVisibleLimit();
        // With no cap (-1) every row is shown, so there is nothing more.
        return count > 0 && getItems().size() > count;
    }

    public interface RelatedItemCallback {
        AdRequest getAdSlot();

        void onItemAction(View adView, int pos);

        long getGroupId();

        DetailInfoBuilder getDetail();

        void onDetailOpened();
    }

    /**
     * Each delegate field is null until createBinders runs, and calls before that are ignored. The
     * ad delegate reads the slot from the callback at once, so the callback must already return
     * it.
     */
    public void setItemCallback(RelatedItemCallback callback) {
        if (adDelegate != null) {
            adDelegate.setCallback(callback);
        }
        if (imageDelegate != null) {
            imageDelegate.setCallback(callback);
        }
        if (videoDelegate != null) {
            videoDelegate.setCallback(callback);
        }
    }


}
