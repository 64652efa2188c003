package com.bytedance.sdk.dp.proguard.grid;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.proguard.news.FeedListView;
import com.bytedance.sdk.dp.proguard.widget2.BaseFragment;

/**
 * The grid widget: the server's short videos two to a row, refreshed by pulling down and
 * continued by pulling up or scrolling to the end.
 */
public class GridWidget extends BaseFragment {

    private static final String CATEGORY = "hotsoon_video";
    private static final int SPAN_COUNT = 2;

    private DPWidgetGridParams gridParams;
    private FeedListView listView;

    /**
     * Must be called before the widget's view is built.
     */
    public void setGridParams(@NonNull DPWidgetGridParams params) {
        gridParams = params;
    }

    @Override
    protected Object getLayoutId() {
        listView = new FeedListView(getContext(), CATEGORY, null, null,
                new GridLayoutManager(getContext(), SPAN_COUNT), new GridItemBinder(gridParams));
        return listView;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    /**
     * The grid loads its first page once the widget is first shown.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        listView.open();
    }

    @Override
    public void refresh() {
        if (listView != null) {
            listView.refresh();
        }
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            listView.scrollToTop();
        }
    }
}
