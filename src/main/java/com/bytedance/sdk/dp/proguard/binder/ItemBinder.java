package com.bytedance.sdk.dp.proguard.binder;

/**
 * One row type of a BaseRecyclerAdapter: it supplies the row view, says which items it shows and
 * binds them.
 */
public abstract class ItemBinder {

    /** The row: a View or an int layout resource id. */
    public Object getLayoutId() {
        return null;
    }

    /** Whether this binder shows the item at the position. */
    public boolean matchesItem(Object item, int position) {
        return false;
    }

    public void bindView(ItemViewHolder holder, Object item, int position) {
    }

    public void onItemClick(ItemViewHolder holder, Object item, int position) {
    }

    /** True consumes the long click. */
    public boolean onItemLongClick(ItemViewHolder holder, Object item, int position) {
        return false;
    }
}
