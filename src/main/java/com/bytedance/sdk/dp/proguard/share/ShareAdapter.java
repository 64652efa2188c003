/*
 * Share-list adapter that registers one ShareItemBinder and passes it the click listener supplied
 * at construction.
 */
package com.bytedance.sdk.dp.proguard.share;

import android.content.Context;

import com.bytedance.sdk.dp.proguard.adapter.BaseRecyclerAdapter;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends BaseRecyclerAdapter {

    /**
     * Has no initializer, so the binder created by createBinders during the super constructor call
     * survives after super returns, which lets the constructor attach the listener.
     */
    private ShareItemBinder itemBinder;

    public ShareAdapter(Context context, OnItemClickListener listener) {
        super(context);
        if (itemBinder != null) {
            itemBinder.setListener(listener);
        }
    }

    @Override
    protected List<ItemBinder> createBinders() {
        List<ItemBinder> binders = new ArrayList<>();
        if (itemBinder == null) {
            this.itemBinder = new ShareItemBinder();
        }
        binders.add(itemBinder);
        return binders;
    }

    public interface OnItemClickListener {
        void onItemClick(String channel);
    }
}
