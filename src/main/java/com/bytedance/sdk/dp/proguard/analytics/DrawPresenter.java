package com.bytedance.sdk.dp.proguard.analytics;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.api.EventRequestBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.RequestCallback;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.response.ListResponse;
import com.bytedance.sdk.dp.proguard.widget2.BaseFragmentPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the draw feed page by page from the server under the page key (the feed category) and
 * hands the items to the page. A refresh starts again from the first page and replaces the list;
 * a load-more appends the next page. One request runs at a time.
 */
public class DrawPresenter extends BaseFragmentPresenter<DrawDataSource.DrawDataListener> {

    private DPWidgetDrawParams drawParams;
    private AdRequest adRequest;
    private int sceneType;
    private String pageKey;
    private String sceneName;
    private Map<String, Object> extraParams;
    private boolean loading = false;
    /** Time of the last refresh, the refresh id of the cache-replace report. */
    private String requestTime = "";

    public void setDrawParams(DPWidgetDrawParams drawParams) {
        this.drawParams = drawParams;
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void refreshData() {
        load(true);
    }

    /**
     * Scene 2 shows the author's own list as it was passed in, so nothing is appended to it.
     */
    public void loadMore() {
        if (sceneType == 2) {
            if (view != null) {
                view.setLoadEnabled(false);
            }
            return;
        }
        load(false);
    }

    /**
     * Starts with the given (prefetched) items, then loads the next page behind them.
     */
    public void loadWithItems(List<FeedItem> items) {
        if (view != null) {
            view.onRefreshResult(true, items);
        }
        loadMore();
    }

    /**
     * A list opened at a position (scene 3): the page starts with the item at the start index
     * from the extra params and goes on with the rest of the list.
     */
    public void setItems(List<FeedItem> items) {
        int index = 0;
        Object value = extraParams == null ? null : extraParams.get(DrawParamsBuilder.EXTRA_INDEX);
        if (value instanceof Integer) {
            index = Math.max(0, Math.min((Integer) value, items.size() - 1));
        }
        if (view != null) {
            view.onRefreshResult(true, new ArrayList<>(items.subList(index, items.size())));
        }
    }

    /**
     * The passed-in items, followed by an ad page when an ad for this feed is loaded.
     */
    public List<Object> mergeItems(List<FeedItem> items) {
        List<Object> merged = new ArrayList<Object>(items);
        if (adRequest != null && AdManager.getInstance().isAdAvailable(adRequest, 0)) {
            merged.add(new AdItem());
        }
        return merged;
    }

    /**
     * The ad manager's state changed. Ads are looked up when items are merged, so nothing is kept
     * here.
     */
    public void onAdChanged() {
    }

    private void load(final boolean refresh) {
        if (loading) {
            return;
        }
        loading = true;
        if (refresh) {
            requestTime = String.valueOf(System.currentTimeMillis());
        }
        EventRequestBuilder builder = EventRequestBuilder.create()
                .category(pageKey)
                .setAction(refresh ? "refresh" : "loadmore")
                .setExtra(adRequest == null ? null : AdManager.getInstance().getAdKey(adRequest));
        RequestManager.getInstance().request(new RequestCallback<ListResponse>() {
            @Override
            public void onSuccess(ListResponse data) {
                loading = false;
                if (view == null) {
                    return;
                }
                view.setLoadEnabled(data.isHasMore());
                view.onRefreshResult(refresh, data.getList());
            }

            @Override
            public void onFailure(int code, String message, ListResponse data) {
                loading = false;
                if (view == null) {
                    return;
                }
                view.onRefreshResult(false, null);
            }
        }, builder);
    }
}
