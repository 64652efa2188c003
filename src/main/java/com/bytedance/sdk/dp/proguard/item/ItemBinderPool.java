package com.bytedance.sdk.dp.proguard.item;

import android.util.SparseArray;

import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;

import java.util.List;

/**
 * The binders of a BaseRecyclerAdapter by view type. Types are numbered from 1 in the order the
 * binders were added; -1 means no binder shows the item.
 */
public class ItemBinderPool {

    private final SparseArray<ItemBinder> binders = new SparseArray<>();

    public void addBinders(List<ItemBinder> list) {
        if (list == null) {
            return;
        }
        for (ItemBinder binder : list) {
            if (binder != null) {
                binders.put(binders.size() + 1, binder);
            }
        }
    }

    public int getViewType(Object data, int position) {
        for (int i = 0; i < binders.size(); i++) {
            if (binders.valueAt(i).matchesItem(data, position)) {
                return binders.keyAt(i);
            }
        }
        return -1;
    }

    public ItemBinder getBinder(int viewType) {
        return binders.get(viewType);
    }

    /**
     * Binds with the binder of the holder's view type, which the adapter took from getViewType;
     * nothing happens for type -1 (no binder shows the item).
     */
    public void bind(ItemViewHolder holder, Object data, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == -1) {
            return;
        }
        binders.get(viewType).bindView(holder, data, position);
    }
}
