/*
 * Feeds a recycling pager with feed, ad and card items. Each position gets a view type from the
 * kind of its item, and each view type builds a matching page holder. Every holder receives the
 * scene type, source type, listener, ad request and draw params set beforehand. Only one holder at
 * a time is current: switchHolder releases the old one and attaches the new one, and onResume and
 * onPause are forwarded to it. Removed items are recorded as slots, so getTotalCount still counts
 * them.
 */
package com.bytedance.sdk.dp.proguard.analytics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.view.RecyclePagerAdapter;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.util.Switches;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放列表的适配器
 */
public class FeedAdapter extends RecyclePagerAdapter {

    /**
     * These are read only when createHolder builds a holder, so a value set later reaches only
     * holders created after that.
     */
    private int sceneType = 0;
    private int sourceType = 0;
    private FeedListener listener;
    private AdRequest adRequest;
    private DPWidgetDrawParams drawParams;

    /**
     * -1 means no page is current, so the first switchHolder call for any position attaches its
     * holder.
     */
    private int currentPosition = -1;
    private DrawPageHolder currentHolder;

    private String scene;
    private String category;

    /** 被移除元素的位置记录 */
    private List<RemovedSlot> removedSlots = new ArrayList<>();

    public FeedAdapter(Context context) {
        super(context);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setListener(FeedListener listener) {
        this.listener = listener;
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public void setDrawParams(DPWidgetDrawParams drawParams) {
        this.drawParams = drawParams;
    }

    public void appendData(List<?> data) {
        addItems(new ArrayList<Object>(data));
    }

    public int getTotalCount() {
        // Counts the items still present plus one per slot recorded by removeItem, which is the
        // only method here that adds to removedSlots.
        return getCount() + removedSlots.size();
    }

    @Override
    public Object removeItem(int position) {
        // The slot kind follows the removed item. Photo albums, cards and ads record a default
        // slot, live items a live slot and text items a text slot; any other feed item or object
        // is removed without a slot.
        Object item = super.removeItem(position);
        if (item instanceof FeedItem) {
            FeedItem feedItem = (FeedItem) item;
            if (feedItem.isPhotoAlbum()) {
                removedSlots.add(RemovedSlot.ofDefault(position));
            } else if (feedItem.isLive()) {
                removedSlots.add(RemovedSlot.ofLive(position));
            } else if (feedItem.isText()) {
                removedSlots.add(RemovedSlot.ofText(position));
            }
        } else if (item instanceof CardItem || item instanceof AdItem) {
            removedSlots.add(RemovedSlot.ofDefault(position));
        }
        return item;
    }

    /**
     * 移除position及之后的元素，只保留position之前的元素
     *
     * @param position 开始移除的位置
     * @return 移除的元素数量
     */
    public int removeItemsFrom(int position) {
        int removedCount = 0;
        int count = getCount();
        // Example: with 10 items and position 4, items 0 to 3 are kept and 6 are counted as
        // removed. A position at or after the count removes nothing and returns 0.
        if (count > 0 && position < count) {
            List<Object> keptItems = new ArrayList<>();
            // Null items before position are dropped, so the kept list can be shorter than
            // position.
            for (int i = 0; i < count && i < position; i++) {
                Object item = getItem(i);
                if (item != null) keptItems.add(item);
            }
            // The backing list is rewritten directly instead of going through removeItem, so no
            // slots are recorded for these items.
            items.clear();
            items.addAll(keptItems);

            removedCount = count - position;
            markItemsRemoved(position, removedCount);
        }

        return Math.max(removedCount, 0);
    }

    @Override
    public void setItems(List items) {
        super.setItems(items);
        // Resetting the position and releasing the current holder makes the next switchHolder call
        // attach a holder, even for the same index as before.
        currentPosition = -1;
        if (currentHolder != null) {
            currentHolder.release();
            currentHolder = null;
        }
    }

    public void onResume() {
        if (currentHolder != null) {
            currentHolder.resume();
        }
    }

    public void onPause() {
        if (currentHolder != null) {
            currentHolder.pause();
        }
    }

    /**
     * 切换当前展示的holder
     *
     * @param position itemData的位置
     * @param holder 这个holder是需要展示的holder
     * @param pause 切换后是否立即暂停
     */
    public void switchHolder(int position, DrawPageHolder holder, boolean pause) {
        // A repeated position is ignored even when a different holder is passed.
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;
        // The old holder is released before the new one is attached, which keeps the current
        // holder the only one attached through this adapter.
        if (currentHolder != null) {
            currentHolder.release();
            currentHolder = null;
        }
        currentHolder = holder;
        if (currentHolder != null) {
            currentHolder.attach();
            if (pause) {
                currentHolder.pause();
            }
        }
    }

    @Override
    protected int getItemViewType(int position) {
        // Example: a photo album item gets 2003 when Switches.isTextEnabled accepts the two ad
        // code ids, which are passed as null while drawParams is unset; otherwise it gets 2002.
        // Live items get 1001, and text and all other items fall back to 1000.
        Object item = getItem(position);
        if (item instanceof AdItem) {
            return 2000;
        } else if (item instanceof CardItem) {
            return 2001;
        } else if (item instanceof FeedItem) {
            FeedItem feedItem = (FeedItem) item;
            if (feedItem.isPhotoAlbum()) {
                if (Switches.isTextEnabled(drawParams == null ? null : drawParams.mAdCodeId,
                        drawParams == null ? null : drawParams.mNativeAdCodeId)) {
                    return 2003;
                }
                return 2002;
            } else if (feedItem.isLive()) {
                return 1001;
            }
        }

        return 1000;
    }

    protected DrawPageHolder createHolder(ViewGroup parent, int viewType, int position) {
        // 2000 and 2002 both build an AdHolder, 2001 a CardHolder, 2003 a NativeAdHolder and 1001
        // a LiveHolder. 1000 or any other type builds a DefaultHolder, the only holder given scene
        // and category.
        if (viewType == 2000) {
            return new AdHolder(sceneType, adRequest, listener, drawParams);
        } else if (viewType == 2001) {
            return new CardHolder(sceneType, adRequest, listener, drawParams);
        } else if (viewType == 2002) {
            return new AdHolder(sceneType, adRequest, listener, drawParams);
        } else if (viewType == 2003) {
            return new NativeAdHolder(sceneType, adRequest, listener, drawParams);
        } else if (viewType == 1001) {
            return new LiveHolder(sceneType, listener, drawParams, sourceType);
        }
        return new DefaultHolder(sceneType, listener, drawParams, sourceType, scene, category);
    }

    /**
     * Empty hook that subclasses use to fill a holder with its item.
     */
    protected void bindHolder(DrawPageHolder holder, Object data, int position, boolean inAnim) {

    }

    @Override
    protected void onBindHolder(ItemHolder holder, Object data, int position, boolean inAnim) {
        // The cast holds because onCreateHolder returns only holders built by createHolder.
        bindHolder((DrawPageHolder) holder, data, position, inAnim);
    }

    @Override
    protected ItemHolder onCreateHolder(ViewGroup parent, int viewType, int position) {
        return createHolder(parent, viewType, position);
    }

    /**
     * Shared with every holder that createHolder builds.
     */
    public interface FeedListener {
        void onCommentClick(View view, FeedItem item);
        void onMoreClick(View view, FeedItem item);
        void onPlayComplete(boolean forceNext);
        void onVideoShow();
        void onUserUpdate(UserInfo user);
        int getCurrentPosition();
        PageWatchCounter getWatchCounter();
    }

}
