package com.bytedance.sdk.dp.core.bulivecard;

import android.view.View;

import com.bytedance.sdk.dp.proguard.item.ItemBinder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * 事件监听
 */
public interface CardDislikeListener {

    /**
     * Called when the dislike icon of a card is tapped; a null view asks for the item to be
     * removed at once.
     */
    void onDislike(View view, ItemBinder binder, FeedItem item);
}
