package com.bytedance.sdk.dp.proguard.analytics;

import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.R;

/**
 * A live item of the draw feed (view type 1001): its cover with a live label, title and author,
 * and the more button. Nothing plays on this page.
 */
public class LiveHolder extends DrawPageHolder {

    private final DPWidgetDrawParams drawParams;
    private final DrawItemViews itemViews;

    public LiveHolder(int sceneType, FeedAdapter.FeedListener listener, DPWidgetDrawParams drawParams, int sourceType) {
        this.drawParams = drawParams;
        this.itemViews = new DrawItemViews(listener);
    }

    @Override
    protected Object resolveLayout() {
        return R.layout.ttdp_item_draw_live;
    }

    @Override
    protected void onBind(Object data, int position, @NonNull View rootView) {
        itemViews.bind(rootView, drawParams);
    }

    @Override
    protected void onRebind(boolean reuse, Object data, int position, @NonNull View rootView) {
        itemViews.rebind(data);
    }

    @Override
    protected void onRecycle() {
    }
}
