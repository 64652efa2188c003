/*
 * Adapter for the horizontal video card strip, built from five binders that each claim one kind of
 * model: header, content, footer, placeholder and empty card. The constructor passes the strip's
 * params, ad request, card type, recycler view and removal listener to the binders that use them.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.proguard.adapter.BaseRecyclerAdapter;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;

import java.util.ArrayList;
import java.util.List;

class VideoCardAdapter extends BaseRecyclerAdapter {

    private HeaderItemProvider headerProvider;
    private EmptyItemProvider emptyProvider;
    private ContentItemProvider contentProvider;
    private FooterItemProvider footerProvider;
    private PlaceholderItemProvider placeholderProvider;

    public VideoCardAdapter(Context context, DPWidgetVideoCardParams params, AdRequest adRequest,
                            ItemRemoveListener removeListener, RecyclerView recyclerView, int cardType) {
        // The binder fields are assigned in createBinders. The setup below runs only for binders
        // that already exist at this point and skips any that are still null.
        super(context);
        if (contentProvider != null) {
            contentProvider.setRecyclerView(recyclerView);
            contentProvider.setParams(params);
            contentProvider.setCardType(cardType);
            contentProvider.setItemRemoveListener(removeListener);
            contentProvider.setAdRequest(adRequest);
        }
        if (headerProvider != null) {
            headerProvider.setRecyclerView(recyclerView);
            headerProvider.setCardType(cardType);
        }
        if (emptyProvider != null) {
            emptyProvider.setRecyclerView(recyclerView);
            emptyProvider.setCardType(cardType);
        }
    }

    @Override
    protected List<ItemBinder> createBinders() {
        headerProvider = new HeaderItemProvider();
        contentProvider = new ContentItemProvider();
        footerProvider = new FooterItemProvider();
        placeholderProvider = new PlaceholderItemProvider();
        emptyProvider = new EmptyItemProvider();
        List<ItemBinder> binders = new ArrayList<>(2);
        binders.add(headerProvider);
        binders.add(contentProvider);
        binders.add(footerProvider);
        binders.add(placeholderProvider);
        binders.add(emptyProvider);
        return binders;
    }

    /**
     * Callback a binder uses to ask the owner to drop the item at an adapter position.
     * VideoCardView removes that position from both its adapter and its item list.
     */
    public interface ItemRemoveListener {
        void onItemRemoved(View itemView, int pos);
    }
}
