/*
 * Backs a ViewPager with holder objects that are pooled by view type and reused instead of
 * inflating a new page view each time. instantiateItem takes a pooled holder or creates, inflates
 * and binds a new one, then rebinds it to the position and attaches its view; destroyItem detaches
 * it and returns it to the pool. Every attached holder is tracked in activeHolders, and the item
 * mutators mark those holders dirty or shift their positions so getItemPosition can tell the pager
 * which pages to recreate or move. The holder itself is the page key, and its view is tagged with
 * it.
 */
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RecyclePagerAdapter<VH extends RecyclePagerAdapter.ItemHolder> extends PagerAdapter {

  /**
   * Holders whose views are currently in the container; data changes update their flags, and
   * getItemPosition reads them back.
   */
  private final ArrayList<ItemHolder> activeHolders = new ArrayList<>();
  /**
   * Idle holders keyed by view type; instantiateItem takes the last one of a list, and
   * recycleHolder appends to it.
   */
  private final SparseArray<ArrayList<VH>> recycledPool = new SparseArray<>();

  /**
   * Copy-on-write, so each mutation copies the backing array and a loop over the list is not
   * disturbed by edits made meanwhile.
   */
  protected final List<Object> items = new CopyOnWriteArrayList<>();
  private final Context context;
  private final LayoutInflater inflater;

  /**
   * Cleared when this holder is recycled, so the next page set as primary always counts as a
   * change.
   */
  private VH primaryItem;

  public RecyclePagerAdapter(Context context) {
    this.context = context;
    this.inflater = LayoutInflater.from(this.context);
  }

  public List<Object> getItems() {
    return items;
  }

  /**
   * A first batch into an empty list does a full refresh; later batches are appended at the old
   * size, e.g. 5 items plus 3 calls onItemsInserted(5, 3).
   */
  public void addItems(List<Object> items) {
    if (items != null && !items.isEmpty()) {
      boolean empty = this.items.isEmpty();
      int startPos = this.items.size();
      this.items.addAll(items);
      if (empty) {
        notifyDataSetChanged();
      } else {
        onItemsInserted(startPos, items.size());
      }
    }
  }

  public void setItems(List<Object> items) {
    this.items.clear();
    if (items != null) {
      this.items.addAll(items);
    }
    notifyDataSetChanged();
  }

  /**
   * Out-of-range indexes return null without notifying the pager.
   */
  public Object removeItem(int index) {
    if (index >= 0 && index < this.items.size()) {
      Object data = this.items.remove(index);
      onItemRemoved(index);
      return data;
    }
    return null;
  }

  public Object getItem(int index) {
    if (this.items.isEmpty() || index < 0 || index >= this.items.size()) {
      return null;
    }
    return this.items.get(index);
  }

  @Override
  public final int getCount() {
    return this.items.size();
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    // 获取viewType
    int viewType = getItemViewType(position);
    // True when the holder came from the pool; passed to onRebind and onBindHolder so they can
    // tell a reused holder from a fresh one.
    boolean reuse;
    // 查找回收池中对应type的holder
    ArrayList<VH> holderList = recycledPool.get(viewType);
    // 获取使用的holder
    final VH holder;
    // Only a new holder gets onBind; a pooled one goes straight to rebinding.
    if (holderList != null && !holderList.isEmpty()) {
      // 从holder复用池中取出
      holder = holderList.remove(holderList.size() - 1);
      holder.viewType = viewType;
      reuse = true;
    } else {
      reuse = false;
      // 新建holder
      holder = obtainHolder(container, viewType, position);
      // 构造holder成员变量
      // 获取holder布局
      Object layoutInfo = holder.resolveLayout();
      // resolveLayout returns either a ready view or a layout resource id; any other value makes
      // the int cast throw.
      if (layoutInfo instanceof View) {
        // 自定义实例化逻辑
        holder.view = (View) layoutInfo;
      } else {
        // 默认实例化，使用LayoutInflater
        holder.view = inflater.inflate((int) layoutInfo, container, false);
      }
      holder.onBind(items.get(position), position, holder.view);
    }
    // The tag links the page view back to its holder; recycleHolder and releaseViews clear it.
    holder.view.setTag(holder);

    // reuse为false的时候代表这个holder应该是非复用的
    bindHolder(holder, position, reuse);
    // A pooled view can still be attached elsewhere, and addView throws for a child that already
    // has a parent, so it is detached first.
    if (holder.view.getParent() != null) {
      ((ViewGroup)holder.view.getParent()).removeView(holder.view);
    }
    container.addView(holder.view);

    // The holder is returned as the page key, which isViewFromObject, setPrimaryItem and
    // getItemPosition expect.
    activeHolders.add(holder);
    return holder;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    if (!(object instanceof ItemHolder)) {
      return;
    }
    // The holder leaves the tracked set before pooling, so later data changes no longer touch it.
    VH holder = (VH) object;
    container.removeView(holder.view);
    activeHolders.remove(holder);
    recycleHolder(holder);
  }

  @Override
  public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    if (!(object instanceof ItemHolder)) {
      return;
    }
    // Repeated calls for the same page are ignored, so onPrimaryItemChanged runs only on a change.
    // oldItem is null the first time and after the primary page was destroyed.
    if (this.primaryItem == object) {
      return;
    }
    VH oldItem = this.primaryItem;
    this.primaryItem = (VH) object;
    onPrimaryItemChanged(oldItem, this.primaryItem);
  }

  @Override
  public void startUpdate(@NonNull ViewGroup container) {
  }

  /**
   * This and the other View-typed overloads below cast the container and forward to the ViewGroup
   * versions.
   */
  public final void startUpdate(@NonNull View container) {
    startUpdate((ViewGroup) container);
  }

  @Override
  public void finishUpdate(@NonNull ViewGroup container) {
  }

  @NonNull
  public final Object instantiateItem(@NonNull View container, int position) {
    return instantiateItem((ViewGroup) container, position);
  }

  public final void destroyItem(@NonNull View container, int position, @NonNull Object object) {
    destroyItem((ViewGroup) container, position, object);
  }

  public final void setPrimaryItem(@NonNull View container, int position, @NonNull Object object) {
    setPrimaryItem((ViewGroup) container, position, object);
  }

  public final void finishUpdate(@NonNull View container) {
    finishUpdate((ViewGroup) container);
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    if (!(object instanceof ItemHolder)) {
      return false;
    }
    return view == ((ItemHolder) object).view;
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    if (!(object instanceof ItemHolder)) {
      return POSITION_NONE;
    }
    ItemHolder holder = (ItemHolder) object;
    // Dirty holders answer POSITION_NONE so the pager destroys and re-instantiates them; moved
    // holders report their shifted index; the rest stay put.
    if (holder.dirty) {
      return POSITION_NONE;
    }
    if (holder.positionChanged) {
      return holder.position;
    }
    return POSITION_UNCHANGED;
  }

  /**
   * Stamps position and view type onto what onCreateHolder returns; the view type later becomes
   * the pool key in recycleHolder.
   */
  public final VH obtainHolder(ViewGroup container, int viewType, int position) {
    final VH holder = onCreateHolder(container, viewType, position);
    holder.position = position;
    holder.viewType = viewType;
    return holder;
  }

  /**
   * Clears the change flags for the new position, then runs the holder's onRebind before the
   * adapter's onBindHolder.
   */
  public final void bindHolder(VH holder, int position, boolean reuse) {
    holder.position = position;
    holder.dirty = false;
    holder.positionChanged = false;

    holder.onRebind(reuse, items.get(position), position, holder.view);

    onBindHolder(holder, items.get(position), position, reuse);
  }

  private void recycleHolder(VH holder) {
    // The pool key is read before the reset to -1, so the holder goes into the list for its old
    // type.
    int viewType = holder.viewType;
    holder.viewType = -1;
    holder.position = -1;
    holder.dirty = false;
    holder.positionChanged = false;
    if (holder.view != null) {
      holder.view.setTag(null);
    }
    if (holder == primaryItem) {
      primaryItem = null;
    }

    // The default yields a fresh list for a type seen the first time; put is what registers that
    // new list.
    ArrayList<VH> holderList = recycledPool.get(viewType, new ArrayList<>());
    holderList.add(holder);
    recycledPool.put(viewType, holderList);

    holder.onRecycle();
    onHolderRecycled(holder);
  }

  protected void onHolderRecycled(VH holder) {
  }

  /**
   * With the default -1, every page shares one pool list.
   */
  protected int getItemViewType(int position) {
    return -1;
  }

  protected abstract VH onCreateHolder(ViewGroup parent, int viewType, int position);

  protected abstract void onBindHolder(VH holder, Object data, int position, boolean reuse);

  protected void onPrimaryItemChanged(VH oldItem, VH newItem) {
  }

  @Override
  public final void notifyDataSetChanged() {
    // Every attached holder then answers POSITION_NONE, so the pager rebuilds every page.
    for (ItemHolder holder : activeHolders) {
      if (holder == null) {
        continue;
      }
      holder.dirty = true;
    }
    super.notifyDataSetChanged();
  }

  public final void onItemsInserted(int insertPos, int insertNum) {
    if (insertNum <= 0 || activeHolders.isEmpty()) {
      return;
    }
    for (ItemHolder holder : activeHolders) {
      if (holder == null) {
        continue;
      }
      // Holders at or after the insertion point move down, e.g. inserting 2 at index 3 turns a
      // holder at 4 into 6; earlier ones keep their index.
      if (holder.position >= insertPos) {
        holder.position += insertNum;
        holder.positionChanged = true;
      }
    }
    super.notifyDataSetChanged();
  }

  public final void onItemRemoved(int removePos) {
    markItemsRemoved(removePos, 1);
  }

  public final void markItemsRemoved(int removePos, int removeNum) {
    if (removeNum <= 0 || activeHolders.isEmpty()) {
      return;
    }
    int removeEndPos = removePos + removeNum;
    for (ItemHolder holder : activeHolders) {
      if (holder == null) {
        continue;
      }
      // With removePos 2 and removeNum 1, a holder at 2 becomes dirty and is recreated, one at 3
      // moves to 2, one at 1 is untouched.
      if (holder.position >= removePos && holder.position < removeEndPos) {
        holder.dirty = true;
      } else if (holder.position >= removeEndPos) {
        holder.position -= removeNum;
        holder.positionChanged = true;
      }
    }
    super.notifyDataSetChanged();
  }

  /**
   * Clears tags on the parent's children and calls onRecycle on each active holder; holders stay
   * in activeHolders, nothing is pooled, and any exception is swallowed.
   */
  public void releaseViews(ViewGroup parent) {
    if (parent != null) {
      int childCount = parent.getChildCount();
      for (int i = 0; i < childCount; i++) {
        try {
          View child = parent.getChildAt(i);
          if (child != null) {
            child.setTag(null);
          }
        } catch (Throwable ignore) {
        }
      }
    }
    try {
      if (!activeHolders.isEmpty()) {
        for (ItemHolder holder : activeHolders) {
          if (holder != null) {
            holder.onRecycle();
          }
        }
      }
    } catch (Throwable ignore) {
    }
  }

  public static abstract class ItemHolder<DT> {
    /**
     * -1 in viewType and position marks a holder that is new or recycled.
     */
    int viewType = -1;
    View view;
    int position = -1;
    /**
     * Set by the data-change methods and cleared by bindHolder; getItemPosition reads both flags.
     */
    boolean dirty = false;
    boolean positionChanged  = false;

    protected abstract Object resolveLayout();

    protected abstract void onBind(DT data, int position, @NonNull View rootView);

    protected abstract void onRebind(boolean reuse, DT data, int position, @NonNull View rootView);

    protected abstract void onRecycle();

    public final int getPosition() {
      return position;
    }
  }

}
