package com.bytedance.sdk.dp.proguard.grid;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.proguard.news.FeedListView;
import com.bytedance.sdk.dp.proguard.news.FeedListWidget;

/**
 * The grid widget: the server's short videos two to a row.
 */
public class GridWidget extends FeedListWidget {

    private static final String CATEGORY = "hotsoon_video";
    private static final int SPAN_COUNT = 2;

    private DPWidgetGridParams gridParams;

    /**
     * Must be called before the widget's view is built.
     */
    public void setGridParams(@NonNull DPWidgetGridParams params) {
        gridParams = params;
    }

    @Override
    protected FeedListView createListView() {
        return new FeedListView(getContext(), CATEGORY, null, null,
                new GridLayoutManager(getContext(), SPAN_COUNT), new GridItemBinder(gridParams));
    }
}
