package com.bytedance.sdk.dp.core.bulivecard;

import android.view.View;

import com.bytedance.sdk.dp.proguard.item.ItemBinder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * 事件监听
 */
public interface CardBindListener {

    /**
     * Called to bind a feed item to its card view.
     */
    void bindItem(View view, ItemBinder binder, FeedItem item);
}
