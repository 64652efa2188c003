package com.bytedance.sdk.dp.proguard.news;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.proguard.widget2.BaseFragment;

/**
 * A widget that shows one {@link FeedListView}, refreshed by pulling down and continued by
 * pulling up or scrolling to the end. The list loads its first page once the widget is first
 * shown.
 */
public abstract class FeedListWidget extends BaseFragment {

    private FeedListView listView;

    /**
     * Builds the list the widget shows, when the widget's view is built.
     */
    protected abstract FeedListView createListView();

    @Override
    protected Object getLayoutId() {
        listView = createListView();
        return listView;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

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
