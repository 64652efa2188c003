/*
 * Base class for row binders: each one wraps a single data value, gives the layout used as its
 * view type, and fills a holder's views in bind.
 */
package com.bytedance.sdk.dp.proguard.item;

import android.view.View;

import java.util.List;

public abstract class ItemBinder<T> {

    protected T data;
    public ItemBinder(T data) {
        this.data = data;
    }

    /**
     * The adapter inflates this value as a layout, so it must be a layout resource id.
     */
    public abstract int getViewType();

    public void onViewCreated(View itemView) {
    }

    public abstract void bind(ItemViewHolder holder, int position);

    /**
     * The payload bind falls back to a full bind; override it to apply partial updates.
     */
    public void bind(ItemViewHolder holder, int position, List<Object> payloads) {
        bind(holder, position);
    }

    public void onViewRecycled(ItemViewHolder holder) {
    }

    /**
     * Serves as item identity in the diff: same binder class and same view type, whatever the
     * data.
     */
    public boolean isSameItem(ItemBinder<T> other) {
        return this.getClass() == other.getClass() && getViewType() == other.getViewType();
    }

    public boolean isSameContent(ItemBinder<T> other) {
        // Content matches only when both binders hold the very same data reference, not merely
        // equal values.
        return this.getClass() == other.getClass() && this.data == other.data;
    }

}
