/*
 * A vertical RecyclerView that shows related items through a NewsRelatedAdapter it creates for
 * itself. Every constructor calls initView, so the adapter, a linear layout manager and an inset
 * divider are in place before any public method runs. setItems replaces the list and shows or
 * hides the view according to the adapter's item count. The remaining methods pass straight
 * through to the adapter.
 */
package com.bytedance.sdk.dp.core.bunewsdetail;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.bytedance.sdk.dp.proguard.decoration.DividerDecoration;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;

import java.util.List;

public class DPNewsRelatedView extends RecyclerView {

    private NewsRelatedAdapter adapter;

    public DPNewsRelatedView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DPNewsRelatedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DPNewsRelatedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Builds the adapter before passing it to setAdapter, and the later public methods depend on
     * the adapter field being set here.
     */
    private void initView(Context context) {
        adapter = new NewsRelatedAdapter(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);

        DividerDecoration decoration = new DividerDecoration(1);
        // Color.parseColor reads this as #AARRGGBB, so the 0x0f alpha makes the divider line
        // nearly transparent.
        decoration.setDividerColor(Color.parseColor("#0f202225"));
        // Both sides are inset by 20dp, so dividers do not reach the view's edges.
        decoration.setStartPadding(ScreenUtils.dpToPx(20.0F));
        decoration.setEndPadding(ScreenUtils.dpToPx(20.0F));
        addItemDecoration(decoration);
    }

    /**
     * Clears the adapter and then adds the new items, so the list is replaced rather than
     * extended. Visibility is worked out after the replacement: a result with no items makes the
     * view GONE, and any later non-empty set makes it VISIBLE again.
     */
    public void setItems(List items) {
        if (adapter != null) {
            adapter.clearItems();
            adapter.addItems(items);
        }
        setVisibility(adapter != null && adapter.getItemCount() > 0 ? VISIBLE : GONE);
    }

    public void removeItem(int position) {
        if (adapter != null) {
            adapter.removeItem(position);
        }
    }

    public void setListener(NewsRelatedAdapter.RelatedItemCallback listener) {
        if (adapter != null) {
            adapter.setItemCallback(listener);
        }
    }

    /**
     * The value is passed on unchanged to the adapter's setMaxNewsCount.
     */
    public void setMaxShow(int max) {
        if (adapter != null) {
            adapter.setMaxNewsCount(max);
        }
    }

    /**
     * Uses the adapter's hasMoreItems rather than getItemCount, so the answer can differ from the
     * visibility test in setItems.
     */
    public boolean hasContent() {
        return adapter != null && adapter.hasMoreItems();
    }
}
