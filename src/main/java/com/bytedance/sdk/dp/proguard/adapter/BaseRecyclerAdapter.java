/*
 * Drives a RecyclerView from a single list of arbitrary objects, handing view-type choice, holder
 * layout and binding to the ItemBinder instances a subclass returns from createBinders, which an
 * ItemBinderPool looks up. Items change through addItems, insertItem, removeItem and clearItems,
 * and each one mutates the list and then sends the matching RecyclerView notification. Click and
 * long-click handlers are attached once per holder when it is created and read the position only
 * when the event fires. Each click goes to the optional OnItemEventListener, the adapter's own
 * hook, the binder and the holder, in that order.
 */
package com.bytedance.sdk.dp.proguard.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.item.ItemBinderPool;
import com.bytedance.sdk.dp.proguard.view.ViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础 RecyclerView 适配器
 */
public abstract class BaseRecyclerAdapter
        extends RecyclerView.Adapter<ItemViewHolder> {

    private Context context;
    /**
     * Backing list read by every adapter callback and by the click handlers; getItems returns this
     * same instance, so changes made through it send no notifications.
     */
    private List<Object> items = new ArrayList<>();

    private OnItemEventListener listener;
    private ItemBinderPool binderPool;

    protected abstract List<ItemBinder> createBinders();

    /**
     * createBinders runs inside this constructor, before any subclass field initializers or
     * constructor body, so an override cannot rely on state the subclass sets there.
     */
    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        binderPool = new ItemBinderPool();
        List<ItemBinder> binders = createBinders();
        binderPool.addBinders(binders);
    }

    @Override
    public int getItemViewType(int position) {
        return binderPool.getViewType(items.get(position), position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A view type of -1 is looked up as type 1 instead.
        if (viewType == -1) {
            viewType = 1;
        }
        ItemBinder binder = binderPool.getBinder(viewType);
        // getLayoutId yields either a ready View, which is wrapped as it is, or an int layout
        // resource that is inflated against parent.
        Object layout = binder.getLayoutId();
        ItemViewHolder holder;
        if (layout instanceof View) {
            holder = ItemViewHolder.fromView(context, (View) layout);
        } else {
            holder = ItemViewHolder.fromLayout(context, parent, (int) layout);
        }
        setupItemListeners(parent, holder, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(@NonNull ItemViewHolder holder, int position) {
        bindData(holder, items.get(position));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    public List<Object> getItems() {
        return items;
    }

    private void bindData(ItemViewHolder holder, Object data) {
        // Passes the holder's adapter position, not the position argument given to
        // onBindViewHolder.
        binderPool.bind(holder, data, holder.getAdapterPosition());
    }

    public void addItems(List<Object> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        this.items.addAll(items);
        // Example: with 3 items and 2 added, the list grows to 5 and the inserted range starts at
        // 5 - 2 = 3 with a count of 2.
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }

    public void insertItem(int index, Object data) {
        // index must lie between 0 and the current size; otherwise ArrayList.add throws
        // IndexOutOfBoundsException before any notification is sent.
        this.items.add(index, data);
        notifyItemInserted(index);
    }

    public void removeItem(int index) {
        this.items.remove(index);
        notifyItemRemoved(index);
        // Items after the removed one shift down, so they are marked changed and rebind with their
        // new positions; removing index 1 from 5 items leaves 4 and refreshes range (1, 3).
        // Removing the last item skips this because nothing follows it.
        if (index != items.size()) {
            notifyItemRangeChanged(index, items.size() - index);
        }
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    protected boolean isItemClickable(int viewType) {
        return true;
    }

    protected void setupItemListeners(ViewGroup viewGroup, ItemViewHolder holder, int viewType) {
        // If isItemClickable returns false for a view type, its item views get no click or
        // long-click handlers.
        if (!isItemClickable(viewType) || holder == null) {
            return;
        }
        ItemBinder binder = binderPool.getBinder(viewType);
        holder.getItemView().setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while layout is pending,
                // hence the bounds check before indexing items.
                int position = holder.getAdapterPosition();
                if (position >= items.size() || position < 0) {
                    return;
                }
                Object data = items.get(position);
                if (listener != null) {
                    listener.onItemClick(v, data, holder, position);
                }
                BaseRecyclerAdapter.this.onItemClick(v, data, holder, position);
                binder.onItemClick(holder, data, position);
                holder.onItemClick(position, data);
            }
        });
        holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean result = false;
                int position = holder.getAdapterPosition();
                if (position >= items.size() || position < 0) {
                    return result;
                }
                Object data = items.get(position);
                if (listener != null) {
                    result = listener.onItemLongClick(v, data, holder, position);
                }
                // A handler is asked only while no earlier one has returned true, because ||
                // short-circuits: if the external listener consumes the long click, the adapter
                // hook, binder and holder are never called.
                if (result || BaseRecyclerAdapter.this.onItemLongClick(
                        v, data, holder, position)) {
                    result = true;
                }
                if (result || binder.onItemLongClick(holder, data, position)) {
                    result = true;
                }
                if (result || holder.onItemLongClick(position, data)) {
                    result = true;
                }
                return result;
            }
        });
    }

    protected void onItemClick(View v, Object data, ItemViewHolder holder, int position) {

    }

    protected boolean onItemLongClick(View v, Object data, ItemViewHolder holder, int position) {
        return false;
    }

    public void setOnItemEventListener(OnItemEventListener listener) {
        this.listener = listener;
    }

    public interface OnItemEventListener {

        void onItemClick(View v, Object data, ItemViewHolder holder, int position);

        boolean onItemLongClick(View v, Object data, ItemViewHolder holder, int position);
    }

}
