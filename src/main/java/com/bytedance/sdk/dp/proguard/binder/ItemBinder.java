package com.bytedance.sdk.dp.proguard.binder;

/**
 * One row type of a BaseRecyclerAdapter: it supplies the row view, says which items it shows and
 * binds them. Subclasses use different names for each step; every name is routed to the one the
 * adapter calls (getLayoutId, matchesItem, bindView), so overriding any of them is enough.
 */
public abstract class ItemBinder {

    /** The row: a View or an int layout resource id. */
    public Object getLayoutId() {
        return createView();
    }

    public Object createView() {
        return null;
    }

    /** Whether this binder shows the item at the position. */
    public boolean matchesItem(Object item, int position) {
        return isForData(item, position);
    }

    public boolean isForData(Object item, int position) {
        return accepts(item, position);
    }

    public boolean accepts(Object item, int position) {
        return matches(item, position);
    }

    public boolean matches(Object item, int position) {
        return false;
    }

    public void bindView(ItemViewHolder holder, Object item, int position) {
        bindItem(holder, item, position);
    }

    public void bindItem(ItemViewHolder holder, Object item, int position) {
        bind(holder, item, position);
    }

    public void bind(ItemViewHolder holder, Object item, int position) {
    }

    public void onItemClick(ItemViewHolder holder, Object item, int position) {
    }

    /** True consumes the long click. */
    public boolean onItemLongClick(ItemViewHolder holder, Object item, int position) {
        return false;
    }
}
