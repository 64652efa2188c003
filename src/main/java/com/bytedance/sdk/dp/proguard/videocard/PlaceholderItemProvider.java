/*
 * Gives ad placeholder models, and feed items flagged as placeholders, a bare view of zero width
 * and full height. They hold a position in the list but show nothing, and binding does nothing.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderModel;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * A slot the server (or the strip) keeps for an ad that is not shown: it takes no width.
 */
class PlaceholderItemProvider extends ItemBinder {

    @Override
    public Object getLayoutId() {
        View view = new View(AppContext.getContext());
        // The width of 0 is what keeps the slot from taking any room in the strip; the view is
        // built in code, so its params are set here.
        view.setLayoutParams(new RecyclerView.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public boolean matchesItem(Object model, int pos) {
        return model instanceof AdPlaceholderModel
                || (model instanceof FeedItem && ((FeedItem) model).isPlaceholder());
    }

    @Override
    public void bindView(ItemViewHolder holder, Object model, int pos) {
    }
}
