package com.bytedance.sdk.dp.proguard.news;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.proguard.widget2.BaseFragment;

/**
 * The news widget with one list: the recommended feed of every channel.
 */
public class NewsOneTabWidget extends FeedListWidget {

    static final String DEFAULT_CATEGORY = "__all__";

    private DPWidgetNewsParams newsParams;

    /**
     * Must be called before the widget's view is built.
     */
    public void setNewsParams(@NonNull DPWidgetNewsParams params) {
        newsParams = params;
    }

    @Override
    protected FeedListView createListView() {
        return createList(this, DEFAULT_CATEGORY, newsParams);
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
