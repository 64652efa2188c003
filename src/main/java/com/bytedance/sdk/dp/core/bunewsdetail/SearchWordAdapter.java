/*
 * Adapter for search-word rows. Its one binder matches only SearchWord items, so no binder here
 * handles items of any other type.
 */
package com.bytedance.sdk.dp.core.bunewsdetail;

import android.content.Context;

import com.bytedance.sdk.dp.proguard.adapter.BaseRecyclerAdapter;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;

import java.util.ArrayList;
import java.util.List;

public class SearchWordAdapter extends BaseRecyclerAdapter {

    private SearchWordItemDelegate wordDelegate;

    public SearchWordAdapter(Context context) {
        super(context);
    }

    @Override
    protected List<ItemBinder> createBinders() {
        List<ItemBinder> binders = new ArrayList<>();
        wordDelegate = new SearchWordItemDelegate();
        binders.add(wordDelegate);
        return binders;
    }
}
