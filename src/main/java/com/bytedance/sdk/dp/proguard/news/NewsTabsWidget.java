/*
 * Keeps three parallel lists (categories, tabs and lists) in which index i is the same tab in
 * each. initData fills the categories from the scene's channels. initView then builds one tab view
 * per category with an empty list slot. select builds a tab's FeedListView on its first selection,
 * adds it to the content frame and opens it. The selected index, -1 until a tab is chosen, is what
 * refresh and scrollToTop act on.
 */
package com.bytedance.sdk.dp.proguard.news;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.model.FeedResponse;
import com.bytedance.sdk.dp.proguard.util.AdItemFilter;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;
import com.bytedance.sdk.dp.proguard.widget2.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The news widget with tabs: one tab per news (feed) channel the settings give for the widget's
 * scene, or the recommended feed alone when they give none. Each tab has its own list, built and
 * loaded when the tab is first selected.
 */
public class NewsTabsWidget extends BaseFragment {

    private DPWidgetNewsParams newsParams;
    private final List<String> categories = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private final List<FeedListView> lists = new ArrayList<>();
    private FrameLayout content;
    /**
     * -1 means no tab is chosen; refresh and scrollToTop do nothing then.
     */
    private int selected = -1;

    /**
     * Must be called before the widget's view is built.
     */
    public void setNewsParams(@NonNull DPWidgetNewsParams params) {
        newsParams = params;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_news_tabs;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        categories.clear();
        // Each channel contributes its label as the category name its list later requests.
        for (FeedResponse.Channel channel : AdItemFilter.getValidAdItems(newsParams.mScene)) {
            categories.add(channel.getLabel());
        }
        // The fallback keeps at least one category, so select(0) has a tab to pick.
        if (categories.isEmpty()) {
            categories.add(NewsOneTabWidget.DEFAULT_CATEGORY);
        }
    }

    @Override
    protected void initView(View view) {
        LinearLayout bar = findViewById(R.id.ttdp_news_tabs_bar);
        content = findViewById(R.id.ttdp_news_tabs_content);
        // Clearing first keeps tabs and lists the same length as categories if the view is built
        // again. initView needs categories already filled by initData, since it builds one tab per
        // entry.
        tabs.clear();
        lists.clear();
        int padding = ScreenUtils.dpToPx(14);
        for (int i = 0; i < categories.size(); i++) {
            String category = categories.get(i);
            TextView tab = new TextView(getContext());
            // The default category key is shown as the localized "all" string instead of its raw
            // value.
            tab.setText(NewsOneTabWidget.DEFAULT_CATEGORY.equals(category)
                    ? getResources().getString(R.string.ttdp_news_tab_all) : category);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(16);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            bar.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            tabs.add(tab);
            lists.add(null);
        }
        // Reset so that the select(0) from onFirstVisible is not skipped as the current tab.
        selected = -1;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        select(0);
    }

    /**
     * Shows the list of the tab, building and opening it the first time.
     */
    private void select(int index) {
        // Selecting the current tab again does nothing, so a second tap neither rebuilds nor
        // reopens its list.
        if (index == selected) {
            return;
        }
        selected = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(getResources().getColor(i == index
                    ? R.color.ttdp_news_tab_selected_color : R.color.ttdp_news_tab_text_color));
            if (lists.get(i) != null) {
                lists.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
        }
        FeedListView list = lists.get(index);
        if (list == null) {
            list = NewsOneTabWidget.createList(this, categories.get(index), newsParams);
            lists.set(index, list);
            content.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // open only requests the first time for a given list, so returning to a tab keeps the
        // items it already loaded.
        list.open();
    }

    @Override
    public void refresh() {
        // A non-negative selected index always has its list built by select, so this never reads
        // an empty slot.
        if (selected >= 0) {
            lists.get(selected).refresh();
        }
    }

    @Override
    public void scrollToTop() {
        if (selected >= 0) {
            lists.get(selected).scrollToTop();
        }
    }
}
