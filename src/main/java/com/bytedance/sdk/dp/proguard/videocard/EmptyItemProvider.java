/*
 * Supplies the adapter's view for EmptyCardModel entries: instead of a resource id, getLayoutId
 * hands back a freshly inflated placeholder whose size comes from cardWidth and cardHeight for the
 * configured card type.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.model.EmptyCardModel;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;

/**
 * Binder for the EmptyCardModel placeholder, sized like a content card. bindView does nothing.
 */
class EmptyItemProvider extends ItemBinder {

    private RecyclerView recyclerView;
    private int cardType;

    @Override
    public Object getLayoutId() {
        // Inflating against recyclerView without attaching gives the view layout params from that
        // parent. If setRecyclerView was never called, the params can be null and the sizing below
        // is skipped, so the setters must run before the adapter asks for a view.
        View view = LayoutInflater.from(AppContext.getContext())
                .inflate(R.layout.ttdp_video_card_empty_item, recyclerView,
                        false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = cardWidth(cardType);
            layoutParams.height = cardHeight(cardType);
            view.setLayoutParams(layoutParams);
        }
        return view;
    }

    @Override
    public boolean matchesItem(Object model, int pos) {
        return model instanceof EmptyCardModel;
    }

    @Override
    public void bindView(ItemViewHolder holder, Object model, int pos) {
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * Width is the oriented screen width divided by 1.5182186, or by 2.586207 when type is 2,
     * truncated to int; a 1080px width gives 711px, or 417px for type 2.
     */
    public static int cardWidth(int type) {
        float divide = 1.5182186f;
        if (type == 2) {
            divide = 2.586207f;
        }
        return (int) (ScreenUtils.getOrientedWidth(AppContext.getContext()) / divide);
    }

    /**
     * Height is scaled from the already truncated width, so 711 gives 964 and 417 gives 565.
     */
    public static int cardHeight(int type) {
        return (int) (cardWidth(type) * 1.3562753f);
    }
}
