/*
 * Feeds a RecyclerView from a list of mixed objects, each paired with an ItemBinder that the
 * provider chooses for it. The items list and itemTypes are parallel lists: every change updates
 * both at the same index and then posts the matching notify call, so position N in one always
 * matches position N in the other. splitItems drops any object the provider maps to null before it
 * reaches either list. Each binder's view type is used directly as the layout to inflate, and
 * binding and recycling go through the holder to the binder it was last bound with.
 */
package com.bytedance.sdk.dp.proguard.adapter2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.proguard.item.ItemBinder;
import com.bytedance.sdk.dp.proguard.item.ItemBinderProvider;
import com.bytedance.sdk.dp.proguard.item.ItemTypeList;
import com.bytedance.sdk.dp.proguard.item.ItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Adapted objects, kept the same length and order as itemTypes.
     */
    private final List<Object> items = new ArrayList<>();
    private final ItemBinderProvider binderProvider;
    /**
     * Binder for each entry of items, at the same index.
     */
    private final ItemTypeList itemTypes;

    public MultiTypeAdapter(@NonNull ItemBinderProvider binderProvider) {
        this(binderProvider, null);
    }

    /**
     * A null list gives an empty adapter, and items without a binder are left out.
     */
    public MultiTypeAdapter(@NonNull ItemBinderProvider binderProvider, @Nullable List<Object> items) {
        this.binderProvider = binderProvider;
        ItemSplit split = splitItems(items);
        this.items.addAll(split.items);
        this.itemTypes = new ItemTypeList(split.types);
    }

    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is inflated as a layout resource, so each binder's getViewType must return a
        // layout id.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Only the first binder with a matching view type gets onViewCreated; other binders that
        // share the type are not called.
        for (ItemBinder binder : itemTypes.getTypes()) {
            int layoutId = binder.getViewType();
            if (layoutId == viewType) {
                binder.onViewCreated(itemView);
                break;
            }
        }
        return new ItemViewHolder(itemView);
    }

    public void bindItemViewHolder(@NonNull ItemViewHolder holder, int position) {
        bindItemViewHolder(holder, position, Collections.<Object>emptyList());
    }

    /**
     * A null binder at this position leaves the holder unbound. With empty payloads the holder
     * does a full bind.
     */
    public void bindItemViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        ItemBinder binder = itemTypes.get(position);
        if (binder == null) {
            return;
        }
        holder.bind(binder, position, payloads);
    }

    public int getItemViewType(int position) {
        ItemBinder binder = itemTypes.get(position);
        return binder.getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void recycleViewHolder(@NonNull ItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    /**
     * Uses equals, so when an item appears more than once only its first index is found.
     */
    public int indexOf(Object item) {
        return items.indexOf(item);
    }

    public int addItems(List<Object> newItems) {
        return insertItems(items.size(), newItems);
    }

    /**
     * Returns -1 for a position outside 0..size, 0 for null or empty input, and otherwise the
     * count actually inserted after unmapped items are dropped. Example: inserting [a, b, c] at 2
     * where b has no binder adds a and c at positions 2 and 3 and returns 2.
     */
    public int insertItems(int position, List<Object> newItems) {
        if (position < 0 || position > items.size()) {
            return -1;
        }
        if (newItems == null || newItems.isEmpty()) {
            return 0;
        }
        ItemSplit split = splitItems(newItems);
        items.addAll(position, split.items);
        itemTypes.insertAll(position, split.types);
        // split.types and split.items have equal sizes, so either one gives the count for the
        // range.
        notifyItemRangeInserted(position, split.types.size());
        return split.items.size();
    }

    /**
     * Removes only the first equal occurrence; an item that is not present is ignored.
     */
    public void removeItem(Object item) {
        int index = indexOf(item);
        if (index < 0 || index >= items.size()) {
            return;
        }
        items.remove(index);
        itemTypes.removeAt(index);
        notifyItemRemoved(index);
    }

    public void clearItems() {
        int count = items.size();
        items.clear();
        itemTypes.clear();
        // count is read before clearing so the removed range covers the rows that were shown.
        notifyItemRangeRemoved(0, count);
    }

    /**
     * An empty adapter takes the insert path and an empty result takes the clear path. Otherwise a
     * DiffUtil pass turns the change into move, insert, remove and change notifications.
     */
    public void setItems(final List<Object> newItems) {
        final ItemSplit split = splitItems(newItems);
        if (items.isEmpty()) {
            addItems(newItems);
        } else if (split.items.isEmpty()) {
            clearItems();
        } else {
            // The diff runs while itemTypes still holds the old binders and split.types holds the
            // new ones.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return itemTypes.size();
                }

                @Override
                public int getNewListSize() {
                    return split.types.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    ItemBinder oldType = itemTypes.get(oldItemPosition);
                    ItemBinder newType = split.types.get(newItemPosition);
                    // The diff matches items through their binders, not the raw objects, so two
                    // entries count as the same item when their binders say so.
                    return oldType != null && newType != null && oldType.isSameItem(newType);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    ItemBinder oldType = itemTypes.get(oldItemPosition);
                    ItemBinder newType = split.types.get(newItemPosition);
                    return oldType != null && newType != null && oldType.isSameContent(newType);
                }
            });
            // The lists are replaced after the diff is computed and before it is dispatched, so
            // the adapter already reports the new data when the RecyclerView applies the updates.
            items.clear();
            items.addAll(split.items);
            itemTypes.clear();
            itemTypes.addAll(split.types);
            diffResult.dispatchUpdatesTo(this);
        }
    }

    /**
     * Builds the parallel lists by asking the provider for a binder for each object and keeping
     * only the objects that get one. Null input gives two empty lists.
     */
    public final ItemSplit splitItems(List<Object> items) {
        if (items == null) {
            return new ItemSplit(new ArrayList<Object>(), new ArrayList<ItemBinder>());
        }
        List<Object> newItems = new ArrayList<>();
        List<ItemBinder> types = new ArrayList<>();
        for (Object item : items) {
            ItemBinder type = binderProvider.getBinder(item);
            if (type != null) {
                newItems.add(item);
                types.add(type);
            }
        }
        return new ItemSplit(newItems, types);
    }

    @Override
    public void onViewRecycled(@NonNull ItemViewHolder holder) {
        recycleViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindItemViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Two lists of equal size: the accepted items and their binders, in the same order.
     */
    private static class ItemSplit {

        @NonNull
        List<Object> items;
        @NonNull
        List<? extends ItemBinder> types;

        public ItemSplit(@NonNull List<Object> items,
                         @NonNull List<? extends ItemBinder> types) {
            this.items = items;
            this.types = types;
        }
    }

}
