/*
 * Ordered list of binders, one per adapter position, with the list operations the adapter uses to
 * mirror changes to its items.
 */
package com.bytedance.sdk.dp.proguard.item;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ItemTypeList {

    @NonNull
    private final List<ItemBinder> types;

    /**
     * Copies the given list, so later changes to the argument do not affect this one; null gives
     * an empty list.
     */
    public ItemTypeList(List<? extends ItemBinder> types) {
        if (types == null) {
            this.types = new ArrayList<>();
        } else {
            this.types = new ArrayList<>(types);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list instead of returning null.
     */
    public ItemBinder get(int position) {
        return types.get(position);
    }

    public int size() {
        return types.size();
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<? extends ItemBinder> getTypes() {
        return types;
    }

    public void addAll(List<? extends ItemBinder> types) {
        this.types.addAll(types);
    }

    public void insertAll(int index, List<? extends ItemBinder> types) {
        this.types.addAll(index, types);
    }

    public void removeAt(int index) {
        types.remove(index);
    }

    public void clear() {
        types.clear();
    }
}
