/*
 * Row holder that remembers the binder it was last bound with, so that recycling reaches that
 * binder, and that caches child view lookups by id.
 */
package com.bytedance.sdk.dp.proguard.item;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import java.util.List;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private ItemBinder binder;

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * A null binder leaves the holder and its previous binder unchanged. Null or empty payloads
     * call the two-argument bind; any other payloads go to the payload overload.
     */
    public void bind(ItemBinder type,
                     int position,
                     List<Object> payloads) {
        if (type == null) {
            return;
        }
        binder = type;
        if (payloads == null || payloads.isEmpty()) {
            type.bind(this, position);
        } else {
            type.bind(this, position, payloads);
        }
    }

    /**
     * A holder that was never bound does nothing when recycled.
     */
    public void recycle() {
        if (binder == null) {
            return;
        }
        binder.onViewRecycled(this);
    }

    /**
     * A view that is found is cached in the SparseArray, while a missing id is looked up again on
     * each call. The cast to T is unchecked, so the caller must ask for the right type.
     */
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public ItemViewHolder setViewTag(int id, Object tag) {
        findView(id).setTag(tag);
        return this;
    }
}
