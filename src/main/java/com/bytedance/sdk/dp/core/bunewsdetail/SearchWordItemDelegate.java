/*
 * Binds SearchWord rows and shows only the word, leaving hint and url unused. A null holder or an
 * item of another type leaves the row untouched.
 */
package com.bytedance.sdk.dp.core.bunewsdetail;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;

public class SearchWordItemDelegate extends ItemBinder {
    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_search_word;
    }

    @Override
    public boolean matchesItem(Object item, int position) {
        return item instanceof SearchWord;
    }

    @Override
    public void bindView(ItemViewHolder holder, Object item, int position) {
        if (holder != null && item instanceof SearchWord) {
            holder.setText(R.id.ttdp_search_word, ((SearchWord) item).word);
        }
    }
}
