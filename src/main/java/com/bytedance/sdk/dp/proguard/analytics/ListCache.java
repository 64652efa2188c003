package com.bytedance.sdk.dp.proguard.analytics;

import com.bytedance.sdk.dp.proguard.api.EventRequestBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.RequestCallback;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.response.ListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the draw feed fetched ahead (DPInitProxy.drawPreload2), shown by DrawFragment before
 * its own first page arrives. Kept in memory only; a network change clears it.
 */
public class ListCache {
    private static volatile ListCache instance;

    private final List<FeedItem> items = new ArrayList<>();
    private boolean loading;

    public static ListCache getInstance() {
        if (instance == null) {
            synchronized (ListCache.class) {
                if (instance == null) {
                    instance = new ListCache();
                }
            }
        }
        return instance;
    }

    private ListCache() {
    }

    /**
     * Fetches the first page of the draw feed unless items are held or a fetch is running.
     */
    public static void preload() {
        getInstance().load();
    }

    private void load() {
        synchronized (this) {
            if (loading || !items.isEmpty()) {
                return;
            }
            loading = true;
        }
        RequestManager.getInstance().send(RequestManager.PATH_FEED,
                RequestManager.getInstance().getCommonParams(
                        EventRequestBuilder.create().category(RequestManager.DRAW_CATEGORY).setAction("open")),
                false, null, RequestManager.LIST_PARSER, new RequestCallback<ListResponse>() {
                    @Override
                    public void onSuccess(ListResponse response) {
                        synchronized (ListCache.this) {
                            loading = false;
                            items.clear();
                            for (FeedItem item : response.getList()) {
                                if (item != null) {
                                    items.add(item);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, ListResponse response) {
                        synchronized (ListCache.this) {
                            loading = false;
                        }
                    }
                });
    }

    /**
     * A copy of the held items, empty when none are held.
     */
    public synchronized List<FeedItem> getItems() {
        return new ArrayList<>(items);
    }

    public synchronized void remove(FeedItem item) {
        items.remove(item);
    }

    public synchronized void clear() {
        items.clear();
    }
}
