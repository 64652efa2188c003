/*
 * Loads pages of live-card feed items for a view, as a first open, a refresh or a load more, and
 * reports each result to the view and to the host listener held in the widget params. Each request
 * goes through RequestManager with a callback that times the load, resets paging state on refresh,
 * and then either hands the list over at once or parks it in pendingResult and posts a delayed
 * main-thread message. That message, or an earlier AdLoadedEvent whose code id matches the one
 * stored by setAdParams, releases the held list. isLoading stays set from the request until
 * delivery or failure, so calls made in between are dropped. Logging and the ad check read fields
 * set by setParams and setAdParams.
 */
package com.bytedance.sdk.dp.core.bulivecard;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.proguard.event.AdLoadedEvent;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.adconfig.LoadWaitManager;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.ErrorMessages;
import com.bytedance.sdk.dp.proguard.net.RequestCallback;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.api.EventRequestBuilder;
import com.bytedance.sdk.dp.proguard.response.ListResponse;
import com.bytedance.sdk.dp.proguard.widget2.BaseFragmentPresenter;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;
import com.bytedance.sdk.dp.proguard.util.Switches;
import com.bytedance.sdk.dp.proguard.util.WeakHandler;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveCardPresenter extends BaseFragmentPresenter<LiveCardContract.View>
        implements LiveCardContract.Presenter, WeakHandler.Callback {

    private static final String TAG = "LiveCardPresenter";

    /**
     * Only message type; it releases a held result, either posted with a delay by onSuccess or
     * posted at once by adLoadListener.
     */
    private static final int MSG_EVENT = 1;

    /**
     * Set by requestData and cleared on failure, on immediate delivery or in onMessage; while it
     * is set, loadMore and refresh requests are ignored.
     */
    private boolean isLoading = false;
    private boolean adEnabled = true;
    private boolean refreshFlag = true;
    private boolean firstOpen = true;
    private int pageIndex = 0;
    private int cursor = -1;

    /**
     * Response held while waiting for an ad; cleared by a refresh success and after onMessage
     * hands it to the view.
     */
    private PendingResult pendingResult;
    /**
     * Bound to the main looper, so onMessage always runs on the main thread.
     */
    private WeakHandler handler;
    private DPWidgetLiveCardParams liveCardParams;
    private String adCodeId;
    private LiveCardLogger logger;
    private AdRequest adParams;
    /**
     * Load timers keyed by the hash code of the request callback, so each callback finds the timer
     * that was started for it.
     */
    private Map<Integer, RequestTimer> timers = new ConcurrentHashMap<>();
    /**
     * Set when refresh had to wait on LoadWaitManager; refreshAfterInit reruns refresh only while
     * it is set.
     */
    private boolean waitingForInit = false;

    public LiveCardPresenter() {
        handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    public void setParams(DPWidgetLiveCardParams params, LiveCardLogger logger) {
        liveCardParams = params;
        this.logger = logger;
    }

    public void loadMore() {
        requestData(false);
    }

    public void refresh() {
        // While LoadWaitManager reports waiting, no request is made; the start time is recorded
        // and refreshAfterInit has to be called later to run it.
        if (LoadWaitManager.getInstance().isWaiting()) {
            waitingForInit = true;
            LoadWaitManager.getInstance().startWait(SystemClock.elapsedRealtime());
            LogUtils.debug(TAG, "loadRefresh: need wait");
        } else {
            requestData(true);
            waitingForInit = false;
            LoadWaitManager.getInstance().finishWait();
            LogUtils.debug(TAG, "loadRefresh: no need wait");
        }
    }

    public void refreshAfterInit() {
        if (waitingForInit) {
            refresh();
            waitingForInit = false;
            LogUtils.debug(TAG, "loadRefreshAfterInit: restart refresh");
        } else {
            LogUtils.debug(TAG, "loadRefreshAfterInit: no need refresh");
        }
    }

    /**
     * Starts one feed request unless one is already in flight. The very first call is type 0
     * "open" even when refresh is false, later refreshes are 1 and load more is 2. firstOpen
     * clears only on success, so a retry after a failed first load is sent as "open" again.
     */
    private void requestData(final boolean refresh) {
        if (isLoading) {
            return;
        }
        isLoading = true;

        if (liveCardParams != null && liveCardParams.mListener != null) {
            liveCardParams.mListener.onDPRequestStart(null);
        }

        RequestCallback callback;
        final int type;
        final String action;
        if (firstOpen) {
            type = 0;
            action = "open";
        } else if (refresh) {
            type = 1;
            action = "refresh";
        } else {
            type = 2;
            action = "loadmore";
        }
        callback = new RequestCallback<ListResponse>() {

            @Override
            public void onSuccess(ListResponse response) {
                firstOpen = false;
                LogUtils.debug(TAG, "news response: " + response.getList().size());
                // A refresh success resets paging and ad state and drops any result still held
                // from an earlier request.
                if (refresh) {
                    adEnabled = true;
                    refreshFlag = true;
                    pageIndex = 0;
                    pendingResult = null;
                }
                if (logger != null) {
                    // Inside the callback, hashCode() is the callback's own, the same key used to
                    // start its timer; getTimer never returns null, so a missing timer yields a
                    // fresh one.
                    RequestTimer timer = getTimer(hashCode());
                    removeTimer(hashCode());
                    logger.logFeedLoad(timer.elapsed(), timer.index, 0, liveCardParams.mScene);
                }
                // When ability is off, ads are on and no ad is ready yet, delivery waits up to 500
                // ms, and isLoading stays set until then. It ends early if a matching AdLoadedEvent
                // arrives.
                if (!Switches.isAbilityEnabled() && adEnabled && !AdManager.getInstance().isAdAvailable(adParams, 0)) {
                    // hold the result briefly so the first ad can arrive before the list is shown
                    pendingResult = new PendingResult(refresh, response);
                    handler.sendEmptyMessageDelayed(MSG_EVENT, 500);
                } else {
                    // The list is shown right away, so the ad listener is dropped; only attachView
                    // registers it again.
                    EventBus.getInstance().unregister(adLoadListener);
                    isLoading = false;
                    if (view != null) {
                        view.onDataLoaded(refresh, toCardItems(response.getList()));
                    }
                }
                // The host listener is told at once, even while the view's delivery is still being
                // held.
                notifyRequestSuccess(response);
            }

            @Override
            public void onFailure(int code, String message, @Nullable ListResponse response) {
                LogUtils.debug(TAG, "news error: " + code + ", " + message);
                isLoading = false;
                if (logger != null) {
                    RequestTimer timer = getTimer(hashCode());
                    removeTimer(hashCode());
                    logger.logFeedLoad(timer.elapsed(), timer.index, code, liveCardParams.mScene);
                }
                if (view != null) {
                    // A failed request hands the view a null list, the same value toCardItems
                    // returns for a null list.
                    view.onDataLoaded(refresh, null);
                }
                notifyRequestFail(code, message, response);
            }
        };

        // The timer is tagged with the request type, which onSuccess or onFailure reads back for
        // the load log.
        getTimer(callback.hashCode()).start().setIndex(type);
        String requestKey = AdManager.getInstance().getAdKey(adParams);
        EventRequestBuilder eventRequestBuilder = EventRequestBuilder.create()
                .category("saas_live_square_sati")
                .setAction(action).setExtra(requestKey);
        RequestManager.getInstance().request(callback, eventRequestBuilder);
    }

    @Override
    public void attachView(LiveCardContract.View view) {
        super.attachView(view);
        // Registering here lets a matching AdLoadedEvent end the ad wait of requests made while
        // attached.
        EventBus.getInstance().register(adLoadListener);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getInstance().unregister(adLoadListener);
        // Removing all messages drops a held delivery, so no result reaches the view after detach.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMessage(Message message) {
        if (message.what == MSG_EVENT) {
            // Drops any other queued copy so one wait yields one delivery.
            handler.removeMessages(MSG_EVENT);
            isLoading = false;
            if (view != null && pendingResult != null) {
                LogUtils.debug(TAG, "news msg: first ad come");
                view.onDataLoaded(pendingResult.refresh, toCardItems(pendingResult.response.getList()));
                pendingResult = null;
            }
        }
    }

    /**
     * Copies the feed items into a List<Object> for the view; null stays null. Example: three
     * FeedItems give a new three-element list holding the same objects.
     */
    private List<Object> toCardItems(List<FeedItem> list) {
        if (list == null) {
            return null;
        }
        List<Object> items = new ArrayList<>();
        for (FeedItem item : list) {
            items.add(item);
        }
        return items;
    }

    /**
     * Ends the ad wait early. It reacts only to an AdLoadedEvent of the ad's code id,
     * and then unregisters itself.
     */
    private EventListener adLoadListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof AdLoadedEvent && adCodeId != null) {
                AdLoadedEvent adEvent = (AdLoadedEvent) event;
                if (adCodeId.equals(adEvent.getCodeId())) {
                    handler.removeMessages(MSG_EVENT);
                    EventBus.getInstance().unregister(this);
                    handler.sendEmptyMessage(MSG_EVENT);
                }
            }
        }
    };

    public void setAdParams(AdRequest adRequest) {
        // With no request given but params set, builds a default ad request for this widget. Width
        // is the screen width in dp minus the padding on both sides: a 360 dp screen with padding
        // 16 gives 328; height is 0.
        if (adRequest == null && liveCardParams != null) {
            adParams = AdRequest.create(liveCardParams.mScene)
                    .setCodeId(liveCardParams.mLiveCardCodeId)
                    .setWidgetHash(liveCardParams.hashCode())
                    .setCategory("saas_live_square_sati")
                    .setWidth(ScreenUtils.pxToDp(ScreenUtils.getScreenWidth(AppContext.getContext())) - liveCardParams.mPadding * 2)
                    .setHeight(0);
        } else {
            adParams = adRequest;
        }
        if (adParams != null) {
            // The code id is what adLoadListener matches against the events' code ids.
            adCodeId = adParams.getCodeId();
        }
    }

    /**
     * Pairs a held response with whether it came from a refresh, so onMessage can pass the same
     * flag to the view.
     */
    private static class PendingResult {
        boolean refresh;
        ListResponse response;

        PendingResult(boolean refresh, ListResponse response) {
            this.refresh = refresh;
            this.response = response;
        }
    }

    /**
     * Reports a failure to the host listener; the request id goes into extra only when the server
     * returned a response.
     */
    private void notifyRequestFail(int errorCode, String errorMsg, ListResponse response) {
        if (liveCardParams == null || liveCardParams.mListener == null) {
            return;
        }
        if (response == null) {
            liveCardParams.mListener.onDPRequestFail(errorCode, errorMsg, null);
            return;
        }
        Map<String, Object> extra = new HashMap<>();
        extra.put("req_id", response.getRequestId());
        liveCardParams.mListener.onDPRequestFail(errorCode, errorMsg, extra);
    }

    /**
     * Turns a successful response into one map per item for the host listener; a null response or
     * an empty list is reported as failure -3 instead.
     */
    private void notifyRequestSuccess(ListResponse response) {
        if (liveCardParams == null || liveCardParams.mListener == null) {
            return;
        }
        if (response == null) {
            liveCardParams.mListener.onDPRequestFail(-3, ErrorMessages.getMessage(-3), null);
            return;
        }
        List<FeedItem> list = response.getList();
        if (list == null || list.isEmpty()) {
            liveCardParams.mListener.onDPRequestFail(-3, ErrorMessages.getMessage(-3), null);
            return;
        }
        List<Map<String, Object>> data = new ArrayList<>();
        Map<String, Object> item = new HashMap<>();
        for (FeedItem element : list) {
            // set request id.
            item.put("req_id", response.getRequestId());
            // set id.
            item.put("group_id", element.getGroupId());
            // set title.
            item.put("title", element.getTitle());
            // set time.
            item.put("video_duration", element.getVideoDuration());
            // set size.
            item.put("video_size", element.getVideoSize());
            // set category.
            item.put("category", element.getCategory());

            // author_name is added only when the item has an author.
            if (element.getUserInfo() != null) {
                // set author name.
                item.put("author_name", element.getUserInfo().getName());
            }

            data.add(item);

            // A fresh map is made after each add, so no two items share one map.
            item = new HashMap<>();
        }
        // callback to the user.
        liveCardParams.mListener.onDPRequestSuccess(data);
    }

    @NonNull
    private RequestTimer getTimer(int key) {
        RequestTimer timer = timers.get(key);
        if (timer == null) {
            timer = new RequestTimer();
            timers.put(key, timer);
        }
        return timer;
    }

    private void removeTimer(int key) {
        timers.remove(key);
    }

    /**
     * Measures one load from start() using elapsedRealtime and carries the request type (0 open, 1
     * refresh, 2 load more) into the log.
     */
    private static class RequestTimer {

        int index;
        long startTime;

        RequestTimer start() {
            startTime = SystemClock.elapsedRealtime();
            return this;
        }

        RequestTimer setIndex(int index) {
            this.index = index;
            return this;
        }

        long elapsed() {
            return SystemClock.elapsedRealtime() - startTime;
        }
    }
}
