/*
 * Shows a vertical feed of live cards, ad cards and a header, pulling pages from a
 * LiveCardPresenter and tracking how long each item stays exposed. initData registers for ad
 * events, creates the loggers and may build and preload the ad request. initView wires the
 * refresh, load-more, scroll and retry callbacks to the presenter. The presenter answers through
 * onDataLoaded, which picks a status toast and then either replaces the items (with a header
 * first) or appends them. Exposure callbacks fill three position-keyed maps, which onInvisible
 * flushes and clears; the resumed flag gates both the first data load and the bookkeeping for the
 * visible range.
 */
package com.bytedance.sdk.dp.core.bulivecard;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.DPLoadingView;
import com.bytedance.sdk.dp.core.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.core.view.dislike.DislikeManager;
import com.bytedance.sdk.dp.core.view.news.DPNewsErrorView;
import com.bytedance.sdk.dp.core.view.news.DPNewsLoadMoreView;
import com.bytedance.sdk.dp.core.view.news.DPNewsRefreshView;
import com.bytedance.sdk.dp.core.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.view.rv.ExposeUtil;
import com.bytedance.sdk.dp.core.view.rv.RvScrollListener;
import com.bytedance.sdk.dp.proguard.events.AdEvent;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.proguard.decoration.DividerDecoration;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.item.ItemBinder;
import com.bytedance.sdk.dp.proguard.item.ItemBinderProvider;
import com.bytedance.sdk.dp.proguard.cardbinder.AdCardBinder;
import com.bytedance.sdk.dp.proguard.cardbinder.HeaderBinder;
import com.bytedance.sdk.dp.proguard.cardbinder.LiveCardBinder;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.util.LruCache;
import com.bytedance.sdk.dp.proguard.util.NetworkUtils;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;
import com.bytedance.sdk.dp.proguard.util.ToastUtils;
import com.bytedance.sdk.dp.proguard.util.WeakHandler;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.app.PageStayTracker;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.adconfig.AdView;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.widget2.BaseFragment;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DPLiveCardFragment extends BaseFragment implements LiveCardContract.LiveCardView,
        WeakHandler.Callback {

    private RelativeLayout errorToastLayout;
    private Button errorToastText;
    private DPRefreshLayout refreshLayout;
    private LiveCardRecyclerView recyclerView;
    private DPNewsErrorView errorView;
    private DPLoadingView loadingView;
    // refresher and loader
    private DPNewsRefreshView refreshView;
    private DPNewsLoadMoreView loadMoreView;
    private GradientDrawable toastBackground;

    private boolean resumed = false;
    private boolean dataRequested = false;
    private boolean viewReady = false;
    // logger
    private LiveCardLogger logger;
    private PageStayTracker dataReporter;
    private LinearLayoutManager layoutManager;
    /**
     * Keyed by adapter position, this holds the wall-clock ms at which the item became exposed; 0
     * marks a slot whose stay was just reported.
     */
    private Map<Integer, Long> enterTimes = new HashMap<>();
    /**
     * Holds the longest reported stay per position within the current visible period, and is
     * cleared on each onInvisible.
     */
    private Map<Integer, Long> maxDurations = new HashMap<>();
    /**
     * Holds the group id per position, captured from the item view's tag while that view is laid
     * out.
     */
    private Map<Integer, Long> groupIds = new HashMap<>();
    /**
     * This one cache is handed to every AdCardBinder and holds at most 30 entries keyed by binder.
     */
    private LruCache<AdCardBinder, AdView> adViewCache = new LruCache<>(30);

    private DPWidgetLiveCardParams cardParams;
    private AdRequest adRequest;
    /**
     * The handler only carries the delayed toast hide; onMessage ignores everything else.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    private MultiTypeAdapter adapter;
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // Any AdEvent makes the presenter call refreshAfterInit; events that arrive before a
            // presenter exists are dropped.
            if (event instanceof AdEvent && presenter != null) {
                LiveCardPresenter presenter = (LiveCardPresenter) DPLiveCardFragment.this.presenter;
                presenter.refreshAfterInit();
            }
        }
    };
    private CardDislikeListener dislikeListener = new CardDislikeListener() {
        @Override
        public void onDislike(View dislikeView, final ItemBinder binder, final
        FeedItem item) {
            // With no anchor view, the item is removed at once and no toast is shown. Otherwise it
            // is removed only after the user confirms in the DislikeManager popup, followed by a
            // toast.
            if (dislikeView == null) {
                adapter.removeItem(item);
                return;
            }
            DislikeManager.getInstance().show(getActivity(), dislikeView, new DPDislikeRelativeLayout.OnDislikeListener() {
                @Override
                public void onDislike() {
                    adapter.removeItem(item);
                    ToastUtils.show(getActivity(), AppContext.getContext().getResources().getString(R.string.ttdp_dislike_toast));
                }
            });
        }
    };

    public DPLiveCardFragment() {
    }

    /**
     * cardParams, logger and adRequest are read when this runs, so any of them still null at that
     * moment is passed to the presenter as null.
     */
    protected LiveCardPresenter createPresenter() {
        LiveCardPresenter presenter = new LiveCardPresenter();
        presenter.setParams(cardParams, logger);
        presenter.setAdParams(adRequest);
        return presenter;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_live_card;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        EventBus.getInstance().register(eventListener);
        initLoggers();
        // The ad request is built only when the fragment is already resumed or its view does not
        // exist yet; otherwise initData stops after registering and creating the loggers.
        if (!resumed && getView() != null) {
            return;
        }
        initAdRequest();
    }

    private void initLoggers() {
        try {
            logger = new LiveCardLogger();
            if (dataReporter == null) {
                dataReporter = new PageStayTracker(context, "saas_live_square_sati", " live_ad_feed_card");
            }
        } catch (Throwable e) {
            LogUtils.debug("DPLiveCardFragment", "news log error: category");
        }
    }

    private void initAdRequest() {
        // With null cardParams, the request gets an empty code id and scene, widget hash 0 and
        // padding 0.
        String codeId = cardParams == null ? "" : cardParams.mLiveCardCodeId;
        // The widget hash is cardParams.hashCode(), and destroy releases AdManager under the same
        // value, so the two must stay in step.
        int cardId = (cardParams == null ? 0 : cardParams.hashCode());
        int padding = (cardParams == null ? 0 : cardParams.mPadding);
        // The width is screen width in dp minus the padding on both sides; for example, a 360 dp
        // screen with padding 12 gives 336.
        adRequest = AdRequest.create(cardParams == null ? "" : cardParams.mScene)
                .setCodeId(codeId)
                .setWidgetHash(cardId)
                .setCategory("saas_live_square_sati")
                .setWidth(ScreenUtils.pxToDp(ScreenUtils.getScreenWidth(AppContext.getContext())) - padding * 2)
                .setHeight(0)
                .setAdCount(2);
        AdManager.getInstance().load(
                2, adRequest, cardParams == null ? null : cardParams.mAdListener);
    }

    @Override
    protected void initView(View rootView) {
        errorToastLayout = (RelativeLayout) findViewById(R.id.ttdp_live_error_toast_layout);
        errorToastText = (Button) findViewById(R.id.ttdp_live_error_toast_text);
        refreshLayout = (DPRefreshLayout) findViewById(R.id.ttdp_live_card_refresh_layout);
        recyclerView = (LiveCardRecyclerView) findViewById(R.id.ttdp_live_card_rv);
        errorView = (DPNewsErrorView) findViewById(R.id.ttdp_live_error_view);
        loadingView = (DPLoadingView) findViewById(R.id.ttdp_live_loading_view);
        // 获取Toast背景
        toastBackground = (GradientDrawable) errorToastText.getBackground();
        // 刷新器
        if (cardParams != null && cardParams.mShowRefreshAnim) {
            refreshLayout.setOnRefreshListener(new DPRefreshLayout.RefreshListener() {
                @Override
                public void onRefresh() {
                    LiveCardPresenter presenter = (LiveCardPresenter) DPLiveCardFragment.this.presenter;
                    presenter.refresh();
                }
            });
            refreshView = (DPNewsRefreshView) LayoutInflater.from(getContext()).inflate(
                    R.layout.ttdp_news_refresh_view, refreshLayout, false);
            refreshLayout.setRefreshView(refreshView);
        }
        // 加载器
        loadMoreView = (DPNewsLoadMoreView) LayoutInflater.from(getContext()).inflate(
                R.layout.ttdp_news_loadmore_view, refreshLayout, false);
        refreshLayout.setLoadView(loadMoreView);
        refreshLayout.setOnLoadListener(new DPRefreshLayout.LoadListener() {
            @Override
            public void onLoadMore() {
                LiveCardPresenter presenter = (LiveCardPresenter) DPLiveCardFragment.this.presenter;
                presenter.loadMore();
            }
        });
        layoutManager = new LinearLayoutManager(this.getContext(),LinearLayoutManager.VERTICAL,false);
        // config recycler view
        recyclerView.setLayoutManager(layoutManager);
        DividerDecoration divider = new DividerDecoration(1);
        divider.setDividerHeight(ScreenUtils.dpToPx(3.0F));
        divider.setDividerColor(this.getResources().getColor(R.color.ttdp_white_color));
        recyclerView.addItemDecoration(divider);

        // The binder is chosen per item: a live FeedItem gets a LiveCardBinder, a photo-album
        // FeedItem gets an AdCardBinder, and a LiveCardHeaderItem gets a HeaderBinder. A FeedItem
        // that is neither, and any other type, yields null.
        adapter = new MultiTypeAdapter(new ItemBinderProvider() {
            @Nullable
            @Override
            public ItemBinder getBinder(@Nullable Object item) {
                if (item instanceof FeedItem) {
                    if (((FeedItem) item).isLive()) {
                        return new LiveCardBinder((FeedItem) item, recyclerView);
                    } else if(((FeedItem) item).isPhotoAlbum()){
                        // Each ad binder shares adViewCache and the adRequest as it is at bind time.
                        return new AdCardBinder((FeedItem) item, cardParams,
                                adRequest, adViewCache, dislikeListener);
                    }
                } else if (item instanceof LiveCardHeaderItem) {
                    return new HeaderBinder((LiveCardHeaderItem) item);
                }
                return null;
            }
        });
        recyclerView.setAdapter(adapter);
        // expose util
        recyclerView.setItemViewCacheSize(10);
        // An exposure start records the entry time, and an exposure end turns the elapsed time
        // into a possible show report.
        new ExposeUtil().bind(recyclerView, new ExposeUtil.ExposeCallback() {
            @Override
            public void onExpose(boolean start, int position) {
                if (start) {
                    markEnterTime(position);
                } else {
                    recordStayDuration(position);
                }
            }
        });
        // 滑动监听
        recyclerView.addOnScrollListener(new RvScrollListener() {
            @Override
            protected void onBottomScrolled() {
                super.onBottomScrolled();
                LiveCardPresenter presenter = (LiveCardPresenter) DPLiveCardFragment.this.presenter;
                // Reaching the bottom asks the presenter for the next page; the presenter's own
                // state decides whether a request actually goes out.
                presenter.loadMore();
            }

            @Override
            protected void onTopReached() {
                super.onTopReached();
                if (cardParams != null && cardParams.mListener != null) {
                    cardParams.mListener.onDPLiveCardScrollTop(null);
                }
            }

            @Override
            protected int getPrefetchCount() {
                return 3;
            }

            @Override
            protected void onScrollIdle() {
                super.onScrollIdle();
                if (dataReporter != null) {
                    // Each time scrolling settles, the page-stay tracker is told the scene is
                    // selected; a null cardParams yields an empty scene.
                    dataReporter.onSelect(cardParams == null ? "" : cardParams.mScene);
                }
            }
        });

        // on retry when error view clicked
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry refreshes only when the network is up and a presenter exists, and only
                // then hides the error view. Offline, it shows the error toast for 1.5 s and
                // leaves the error view in place.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    if (presenter != null) {
                        LiveCardPresenter presenter = (LiveCardPresenter) DPLiveCardFragment.this.presenter;
                        presenter.refresh();
                        errorView.setVisibility(View.GONE);
                    }
                } else {
                    showErrorToast();
                    hideToastDelayed();
                }
            }
        });
        // Once viewReady is set, tryLoadData may show the error view when offline.
        viewReady = true;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // This must run before resumed is set to true, because recordVisibleEnterTimes returns
        // early once resumed is already true; swapping the lines would skip stamping the visible
        // items.
        recordVisibleEnterTimes();
        resumed = true;
        tryLoadData();
        if (dataReporter != null) {
            dataReporter.onShow(cardParams == null ? "" : cardParams.mScene);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        recyclerView.setActive(true);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Stays have to be recorded while resumed is still true and the maps are still filled, so
        // this comes before the clears and before resumed is reset.
        recordVisibleStayDurations();
        groupIds.clear();
        enterTimes.clear();
        maxDurations.clear();
        // With resumed false, recordVisibleStayDurations does nothing and tryLoadData only resets
        // the list until the fragment is marked resumed again.
        resumed = false;
        recyclerView.setActive(false);
        if (dataReporter != null) {
            dataReporter.onHide();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getInstance().unregister(eventListener);
    }

    // region data callback
    @Override
    public void onDataLoaded(boolean refresh, List data) {
        // 1 toast
        if (refresh) {
            recyclerView.setActive(false);
            recyclerView.setInit(true);
            // refresh结束
            if (cardParams != null && cardParams.mListener != null) {
                // A listener exception is caught and logged, so a failure in the host does not
                // skip the toasts and the list update that follow.
                try {
                    cardParams.mListener.onDPRefreshFinish();
                } catch (Throwable e) {
                    LogUtils.error("DPLiveCardFragment", "error occurred: IDPNewsListener.onDPRefreshFinish()", e);
                }
            }
            // On refresh, null data while offline shows the error toast, null data with a network
            // or an empty list shows the no-update toast, and a non-empty list shows the count
            // toast. On load-more, a toast appears only when the network is lost.
            if (data == null) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showErrorToast();
                } else {
                    showNoUpdateToast();
                }
            } else if (data.isEmpty()) {
                showNoUpdateToast();
            } else {
                showUpdateToast(data);
            }
        } else if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showErrorToast();
        }
        // Spinners stop, a toast hide is scheduled and the loading view is hidden whatever the
        // data turned out to be.
        stopRefreshing();
        hideToastDelayed();
        hideLoading();
        // 2 data
        if (data != null && !data.isEmpty()) {
            if (refresh) {
                // A refresh rebuilds the whole list with a new header at position 0; for example,
                // a page of 8 items gives 9 rows. Load-more appends without a header.
                List items = new ArrayList();
                items.add(new LiveCardHeaderItem());
                items.addAll(data);
                adapter.setItems(items);
            } else {
                adapter.addItems(data);
            }
        }
    }
    // endregion

    // region trace
    private void markEnterTime(int position) {
        Long enterTime = enterTimes.get(position);
        // The entry time is set only when the slot is empty or 0, so repeated exposure starts keep
        // the first time. A 0 left by a report lets the next exposure open a new window.
        if (enterTime == null || enterTime == 0L) {
            enterTimes.put(position, System.currentTimeMillis());
        }
        cacheGroupId(position);
    }

    /**
     * 获取gid用于上报
     */
    private void cacheGroupId(int position) {
        // Cached once per position, and only when that position's view is laid out and tagged with
        // a FeedItem. The stored value is the item's group id.
        if (groupIds.get(position) != null) {
            return;
        }
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(position);
            if (view == null) {
                return;
            }
            Object tag = view.getTag();
            if (tag instanceof FeedItem) {
                groupIds.put(position, ((FeedItem) tag).getGroupId());
            }
        }
    }

    /**
     * Returns -1 when no id is cached or the cached id is 0; LiveCardLogger.logShow drops events
     * that carry -1.
     */
    private long getGroupId(int position) {
        Long groupId = groupIds.get(position);
        if (groupId == null || groupId == 0L) {
            return -1;
        }
        return groupId;
    }

    private void recordVisibleEnterTimes() {
        // The guard lets this run only while resumed is false, as in onFirstVisible before the
        // flag is set, so the visible range is stamped once when the page first appears.
        if (resumed || layoutManager == null) {
            return;
        }
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            markEnterTime(i);
        }
    }

    private void recordVisibleStayDurations() {
        if (!resumed || layoutManager == null) {
            return;
        }
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            recordStayDuration(i);
        }
    }

    /**
     * Without an entry time, the time is stamped now and the stay is 0. The first stay seeds
     * maxDuration. Only stays over 1000 ms are logged and reset the entry to 0. For example, entry
     * at 10000 and end at 12500 gives a stay of 2500, logged with max(2500, previous max). A stay
     * of 1000 ms or less keeps the entry, so a later end measures from the original entry.
     */
    private void recordStayDuration(int position) {
        Long enterTime = enterTimes.get(position);
        if (enterTime == null || enterTime == 0L) {
            enterTime = System.currentTimeMillis();
            enterTimes.put(position, enterTime);
        }
        long stayDuration = System.currentTimeMillis() - enterTime;
        Long maxDuration = maxDurations.get(position);
        if (maxDuration == null) {
            maxDuration = stayDuration;
            maxDurations.put(position, maxDuration);
        }
        if (stayDuration > 1000) {
            maxDuration = Long.valueOf(Math.max(stayDuration, maxDuration));
            maxDurations.put(position, maxDuration);
            logger.logShow(getGroupId(position), stayDuration, maxDuration,
                    cardParams == null ? "" : cardParams.mScene);
            enterTimes.put(position, 0L);
        }
    }
    // endregion

    private void tryLoadData() {
        // When the presenter is missing, data was already requested or the fragment is not
        // resumed, the list is reset and nothing is loaded; dataRequested makes this the one-time
        // initial load.
        if (presenter == null || dataRequested || !resumed) {
            recyclerView.reset();
            return;
        }
        // 检测网络状态
        if (!NetworkUtils.isNetworkAvailable(getContext()) && viewReady) {
            errorView.setVisibility(View.VISIBLE);
            hideLoading();
            return;
        } else {
            errorView.setVisibility(View.GONE);
        }
        // 刷新数据
        LiveCardPresenter presenter = (LiveCardPresenter) this.presenter;
        presenter.refresh();
        // The flag is set only after a refresh is issued; later refreshes come through refresh(),
        // pull-to-refresh and retry, which ignore it.
        dataRequested = true;
    }

    private void showErrorToast() {
        errorToastText.setText(getResources().getString(R.string.ttdp_news_error_toast_text));
        errorToastText.setLayoutParams(new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.ttdp_news_error_toast_width),
                (int) getResources().getDimension(R.dimen.ttdp_news_toast_height)
        ));
        // Colors come from AdDataManager as strings parsed by Color.parseColor. The error toast
        // uses the error colors, while the update and no-update toasts share the update colors.
        errorToastText.setTextColor(Color.parseColor(AdDataManager.getInstance().getErrorTextColor()));
        toastBackground.setColor(Color.parseColor(AdDataManager.getInstance().getErrorBgColor()));
        showToast(true);
    }

    private void showToast(boolean show) {
        // The toast can appear only when cardParams is null or mShowRefreshAnim is set; otherwise
        // the layout is always hidden.
        if (cardParams == null || cardParams.mShowRefreshAnim) {
            errorToastLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            errorToastLayout.setVisibility(View.GONE);
        }
    }

    private void hideToastDelayed() {
        // Each call posts its own hide 1500 ms later, and earlier posts are not removed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(false);
            }
        }, 1500);
    }

    private void showUpdateToast(List data) {
        if (data == null) {
            showErrorToast();
            return;
        }
        if (data.isEmpty()) {
            showNoUpdateToast();
        }
        // The update string is formatted with the item count; for example, 5 new items fill the
        // placeholder with 5.
        errorToastText.setText(String.format(
                getResources().getString(R.string.ttdp_news_update_toast_text_for_recommendation),
                data.size()
                ));
        errorToastText.setLayoutParams(new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.ttdp_news_update_toast_width),
                (int) getResources().getDimension(R.dimen.ttdp_news_toast_height)
        ));
        errorToastText.setTextColor(Color.parseColor(AdDataManager.getInstance().getUpdateTextColor()));
        toastBackground.setColor(Color.parseColor(AdDataManager.getInstance().getUpdateBgColor()));
        showToast(true);
    }

    private void showNoUpdateToast() {
        errorToastText.setText(getResources().getString(R.string.ttdp_news_no_update_toast_text));
        errorToastText.setLayoutParams(new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.ttdp_news_no_update_toast_width),
                (int) getResources().getDimension(R.dimen.ttdp_news_toast_height)
        ));
        errorToastText.setTextColor(Color.parseColor(AdDataManager.getInstance().getUpdateTextColor()));
        toastBackground.setColor(Color.parseColor(AdDataManager.getInstance().getUpdateBgColor()));
        showToast(true);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    public void setCardParams(@NonNull DPWidgetLiveCardParams params) {
        cardParams = params;
    }

    @Override
    public void refresh() {
        // The refresh is skipped when there is no activity or it is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            LiveCardPresenter presenter = (LiveCardPresenter) this.presenter;
            presenter.refresh();
        }
    }

    @Override
    public void scrollToTop() {
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (cardParams != null) {
            // The release uses the same cardParams.hashCode() that initAdRequest passed as the
            // widget hash.
            AdManager.getInstance().release(cardParams.hashCode());
        }
    }

    @Override
    public void onMessage(Message msg) {
    }
}
