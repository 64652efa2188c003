/*
 * Runs one category's feed list. open and refresh ask for a first page and replace the adapter's
 * items with it, while loadMore asks for the next page and appends it. All three go through
 * request, which sends one request at a time through RequestManager. Its callback resets the busy
 * flag and the refresh layout's indicators before it touches the adapter. The hasMore flag from
 * the last successful reply decides whether loadMore sends anything, and the host listener, when
 * given, hears of each start, success, failure and finished refresh.
 */
package com.bytedance.sdk.dp.proguard.news;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.DPLoadingView;
import com.bytedance.sdk.dp.core.view.news.DPNewsErrorView;
import com.bytedance.sdk.dp.core.view.news.DPNewsRefreshView;
import com.bytedance.sdk.dp.core.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.view.rv.RvScrollListener;
import com.bytedance.sdk.dp.proguard.adapter.BaseRecyclerAdapter;
import com.bytedance.sdk.dp.proguard.api.EventRequestBuilder;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.RequestCallback;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.response.ListResponse;
import com.bytedance.sdk.dp.proguard.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The feed of one category as a pull-to-refresh list: the first page on open, a new first page on
 * refresh, the next page when the list is pulled up or scrolled to its end. The error view shows
 * while the list is empty after a failed request. The news widgets and the grid show their items
 * through it, each with its own layout manager and row binders.
 */
public class FeedListView extends FrameLayout {

    private static final String TAG = "FeedListView";

    private final String category;
    private final String scene;
    @Nullable
    private final IDPNewsListener listener;

    private final DPRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final DPNewsErrorView errorView;
    private final DPLoadingView loadingView;
    private final BaseRecyclerAdapter adapter;

    /** Set while a request is in flight; later requests are dropped until it ends. */
    private boolean requesting = false;
    /**
     * False until the first call to refresh. It lets open() ask only once and picks the action
     * sent with each first-page request.
     */
    private boolean opened = false;
    /**
     * Taken from the last successful reply. It starts true so that the first loadMore can ask the
     * server.
     */
    private boolean hasMore = true;

    public FeedListView(Context context, String category, @Nullable String scene,
                        @Nullable IDPNewsListener listener, RecyclerView.LayoutManager layoutManager,
                        final ItemBinder... binders) {
        super(context);
        this.category = category;
        this.scene = scene;
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.ttdp_view_feed_list, this, true);
        refreshLayout = findViewById(R.id.ttdp_feed_refresh_layout);
        recyclerView = findViewById(R.id.ttdp_feed_rv);
        errorView = findViewById(R.id.ttdp_feed_error_view);
        loadingView = findViewById(R.id.ttdp_feed_loading_view);

        refreshLayout.setRefreshView((DPNewsRefreshView) LayoutInflater.from(context).inflate(
                R.layout.ttdp_news_refresh_view, refreshLayout, false));
        refreshLayout.setOnRefreshListener(new DPRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        refreshLayout.setLoadView(LayoutInflater.from(context).inflate(
                R.layout.ttdp_news_loadmore_view, refreshLayout, false));
        refreshLayout.setOnLoadListener(new DPRefreshLayout.LoadListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        // The adapter's binders are exactly those passed in, in the same order, so the row layouts
        // and item matching come from the caller.
        adapter = new BaseRecyclerAdapter(context) {
            @Override
            protected List<ItemBinder> createBinders() {
                return Arrays.asList(binders);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Reaching the bottom by scrolling also asks for the next page; when a request is already
        // in flight, request drops it.
        recyclerView.addOnScrollListener(new RvScrollListener() {
            @Override
            protected void onBottomScrolled() {
                super.onBottomScrolled();
                loadMore();
            }
        });

        // Retry swaps the error view for the loading view and asks for the first page again.
        // finishRequest hides the loading view once the reply comes, success or failure.
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                refresh();
            }
        });
    }

    /**
     * Asks for the first page once; later calls do nothing.
     */
    public void open() {
        if (!opened) {
            refresh();
        }
    }

    /**
     * Asks for the first page again; the items it brings replace the list.
     */
    public void refresh() {
        // The action is picked before opened is set, so the first call sends "open" and every
        // later one sends "refresh".
        request(opened ? "refresh" : "open");
        opened = true;
    }

    public void loadMore() {
        // With no more pages, the pull-up loading state is cleared here at once, since no request
        // will come back to clear it.
        if (!hasMore) {
            refreshLayout.setLoading(false);
            return;
        }
        request("loadmore");
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    private void request(String action) {
        if (requesting) {
            return;
        }
        requesting = true;
        // Only "loadmore" appends; "open" and "refresh" replace the current items.
        final boolean append = "loadmore".equals(action);
        if (listener != null) {
            listener.onDPRequestStart(null);
        }
        RequestManager.getInstance().request(new RequestCallback<ListResponse>() {
            @Override
            public void onSuccess(ListResponse response) {
                // Runs first, so the busy flag and the indicators are reset before the list is
                // changed.
                finishRequest();
                List<FeedItem> list = response.getList();
                LogUtils.debug(TAG, "feed " + category + ": " + (list == null ? 0 : list.size()));
                hasMore = response.isHasMore();
                // Old items are cleared only when a first page actually brings items. For example,
                // 20 shown items and a refresh reply with an empty or null list still leave those
                // 20 on screen.
                if (!append && list != null && !list.isEmpty()) {
                    adapter.clearItems();
                }
                if (list != null) {
                    adapter.addItems(new ArrayList<Object>(list));
                }
                // The error view shows whenever the list ends up empty, even after a successful
                // reply with no items, and hides as soon as any item is present.
                errorView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                if (listener != null) {
                    listener.onDPRequestSuccess(toMaps(response));
                }
            }

            @Override
            public void onFailure(int code, String message, @Nullable ListResponse response) {
                LogUtils.debug(TAG, "feed " + category + " error: " + code + ", " + message);
                finishRequest();
                // A failure while items are shown keeps them and leaves the error view as it was.
                if (adapter.getItemCount() == 0) {
                    errorView.setVisibility(View.VISIBLE);
                }
                if (listener != null) {
                    listener.onDPRequestFail(code, message, null);
                }
            }
        }, EventRequestBuilder.create().category(category).scene(scene).setAction(action));
    }

    private void finishRequest() {
        requesting = false;
        loadingView.setVisibility(View.GONE);
        // Read before setRefreshing(false) clears it, so onDPRefreshFinish fires only when the
        // layout was in its refreshing state.
        boolean refreshed = refreshLayout.isRefreshing();
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        if (refreshed && listener != null) {
            listener.onDPRefreshFinish();
        }
    }

    /**
     * What the host's listener is told of each item of a page.
     */
    private static List<Map<String, Object>> toMaps(ListResponse response) {
        // One map per parsed item, each carrying the reply's request id. A reply with a null list
        // gives an empty list.
        List<Map<String, Object>> data = new ArrayList<>();
        if (response.getList() == null) {
            return data;
        }
        for (FeedItem item : response.getList()) {
            Map<String, Object> map = new HashMap<>();
            map.put("req_id", response.getRequestId());
            map.put("group_id", item.getGroupId());
            map.put("title", item.getTitle());
            map.put("category", item.getCategory());
            data.add(map);
        }
        return data;
    }
}
