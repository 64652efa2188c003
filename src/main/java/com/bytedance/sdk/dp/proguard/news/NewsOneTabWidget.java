package com.bytedance.sdk.dp.proguard.news;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.proguard.widget2.BaseFragment;

/**
 * The news widget with one list: the recommended feed of every channel.
 */
public class NewsOneTabWidget extends BaseFragment {

    static final String DEFAULT_CATEGORY = "__all__";

    private DPWidgetNewsParams newsParams;
    private FeedListView listView;

    /**
     * Must be called before the widget's view is built.
     */
    public void setNewsParams(@NonNull DPWidgetNewsParams params) {
        newsParams = params;
    }

    @Override
    protected Object getLayoutId() {
        listView = createList(this, DEFAULT_CATEGORY, newsParams);
        return listView;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    /**
     * The list loads its first page once the widget is first shown.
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

    /**
     * A news list of the category with the news row binders, as both news widgets show it.
     */
    static FeedListView createList(BaseFragment widget, String category, DPWidgetNewsParams params) {
        return new FeedListView(widget.getContext(), category, params.mScene, params.mListener,
                new LinearLayoutManager(widget.getContext()),
                new NewsItemBinder(false, category, params), new NewsItemBinder(true, category, params));
    }
}
