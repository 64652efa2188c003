/*
 * Loads related news for a detail page, merges ad placeholder rows into it, and separately loads
 * search words. requestRelatedNews fetches the feed. If the first ad slot is still open and no ad
 * is ready, the response is parked in pendingFeed. It is released by a 500 ms handler message, or
 * sooner when adLoadListener sees an AdLoadedEvent. insertAds then walks the items with counters
 * that live in fields, so later pages keep the ad spacing. setNewsParams and setAdSlot are read by
 * the request and insertion code, and detachView undoes what attachView registers and drops queued
 * messages.
 */
package com.bytedance.sdk.dp.core.bunewsdetail;

import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.proguard.event.AdLoadedEvent;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.util.WeakHandler;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.adconfig.AdReporter;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderModel;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.RequestCallback;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.response.ListResponse;
import com.bytedance.sdk.dp.proguard.response.SearchWordResponse;
import com.bytedance.sdk.dp.proguard.widget2.BaseFragmentPresenter;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NewsDetailPresenter extends BaseFragmentPresenter<RelatedNewsCallbacks.RelatedListener> implements RelatedNewsCallbacks.RelatedClickListener, WeakHandler.Callback {

    /**
     * This is the code id an AdLoadedEvent must carry to release a held feed. It stays null when
     * params are missing, and then no event matches.
     */
    private String relatedAdCodeId;

    private AdRequest adSlot;

    /**
     * It is cleared on reaching the first slot whether or not an ad filled it, so a missed first
     * slot is not retried. secondAdPending works the same way for the second slot.
     */
    private boolean firstAdPending = true;
    private boolean secondAdPending = true;

    /**
     * Stays true while a feed is held in pendingFeed. It is cleared on failure, on delivery or on
     * release, so calls in between are ignored rather than queued.
     */
    private boolean requesting = false;
    private PendingFeed pendingFeed;
    /**
     * Bound to the main looper, so onMessage runs on the UI thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    private DetailInfoBuilder detailParams;
    /**
     * Counts items since the last ad placeholder and carries over between insertAds calls.
     * addAdPlaceholder resets it to 0.
     */
    private int itemCounter = 0;

    /**
     * Row index of the current item across every list insertAds has built, ad rows included.
     * Starting at -1 makes the first item 0. It is reported as the place of an unfilled ad.
     */
    private int adPosition = -1;

    /**
     * An AdLoadedEvent of relatedAdCodeId releases a held-back feed at once. The queued
     * delayed message 11 is replaced by an immediate one, and the listener unregisters so this
     * fires only once.
     */
    private EventListener adLoadListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof AdLoadedEvent) {
                AdLoadedEvent adEvent = (AdLoadedEvent) event;
                if (relatedAdCodeId != null && relatedAdCodeId.equals(adEvent.getCodeId())) {
                    handler.removeMessages(11);
                    EventBus.getInstance().unregister(this);
                    handler.sendEmptyMessage(11);
                }
            }
        }
    };

    public void setNewsParams(DetailInfoBuilder params) {
        detailParams = params;
        if (detailParams != null && detailParams.params != null) {
            relatedAdCodeId = detailParams.params.mRelatedAdCodeId;
        }
    }

    public void setAdSlot(AdRequest slot) {
        adSlot = slot;
    }

    @Override
    public void attachView(RelatedNewsCallbacks.RelatedListener view) {
        super.attachView(view);
        EventBus.getInstance().register(adLoadListener);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getInstance().unregister(adLoadListener);
        // With all queued messages gone, a feed still held in pendingFeed is never delivered after
        // detach.
        handler.removeCallbacksAndMessages(null);
    }

    public void requestRelatedNews() {
        if (detailParams == null || detailParams.params == null || detailParams.item == null) {
            return;
        }

        if (requesting) {
            return;
        }
        requesting = true;
        RequestManager.getInstance().requestRelated(detailParams.channel, detailParams.item.getGroupId(),
                detailParams.item.getItemId(), new RequestCallback<ListResponse>() {
                    @Override
                    public void onSuccess(ListResponse data) {
                        LogUtils.debug("NewsDetailPresenter", "NewsRelated.onApiSuccess: " + data.getList().size());
                        // insertAds asks for ad index 0 for its first ad in a call. requesting
                        // stays true on this path until onMessage runs.
                        if (firstAdPending
                                && !AdManager.getInstance().isAdAvailable(adSlot, 0)) {
                            // 首个广告未就绪，延迟等待广告加载
                            pendingFeed = new PendingFeed(data);
                            handler.sendEmptyMessageDelayed(11, 500);
                        } else {
                            EventBus.getInstance().unregister(adLoadListener);
                            requesting = false;
                            if (view != null) {
                                view.onLoaded(insertAds(data.getList()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, @Nullable ListResponse response) {
                        LogUtils.debug("NewsDetailPresenter", "NewsRelated.onApiFailure: " + code + ", " + message);
                        // Clearing the flag lets the caller retry, and onLoaded(null) tells the
                        // view there is no list.
                        requesting = false;
                        if (view != null) {
                            view.onLoaded(null);
                        }
                    }
                });
    }

    public void requestSearchWords() {
        // Search words are fetched only when the related ad type setting is 1.
        if (AdDataManager.getInstance().getRelatedAdType() != 1) {
            return;
        }
        if (detailParams == null || detailParams.item == null) {
            return;
        }
        RequestManager.getInstance().requestSearchWords(detailParams.channel, detailParams.item.getGroupId(),
                new RequestCallback<SearchWordResponse>() {
                    @Override
                    public void onSuccess(SearchWordResponse data) {
                        if (data == null) {
                            return;
                        }
                        List<String> words = data.getWords();
                        List<String> hints = data.getHints();
                        List<String> urls = data.getUrls();
                        if (words == null || hints == null) {
                            return;
                        }
                        List<SearchWord> searchWords = new ArrayList<>();
                        // Words and hints are paired by index up to the shorter list, so 3 words
                        // and 2 hints give 2 entries. A url is attached only if urls has that
                        // index.
                        for (int i = 0; i < words.size() && i < hints.size(); i++) {
                            SearchWord searchWord = new SearchWord(words.get(i), hints.get(i));
                            searchWord.url = i < urls.size() ? urls.get(i) : null;
                            searchWords.add(searchWord);
                        }
                        if (view != null) {
                            view.onAppended(searchWords);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, @Nullable SearchWordResponse response) {
                        if (view != null) {
                            view.onAppended(null);
                        }
                    }
                });
    }

    /**
     * Example with first 3, second 5, interval 4, ads always ready and a fresh presenter: items A
     * to J give A, B, ad, C, D, E, F, ad, G, H, I, ad, J. The item that triggers an ad is added
     * after it and is not counted. So there are firstAdPosition - 1 items before the first ad,
     * secondAdPosition - 1 items between the first two, and adInterval - 1 items between later
     * ads.
     */
    private List<Object> insertAds(List<FeedItem> items) {
        if (items == null) {
            return null;
        }
        int firstAdPosition = AdDataManager.getInstance().getFirstAdPosition();
        int adInterval = AdDataManager.getInstance().getAdInterval();
        int secondAdPosition = AdDataManager.getInstance().getSecondAdPosition();
        // Video items use the video set of slot positions.
        if (detailParams != null && detailParams.item != null && detailParams.item.isVideo()) {
            firstAdPosition = AdDataManager.getInstance().getVideoFirstAdPosition();
            adInterval = AdDataManager.getInstance().getVideoAdInterval();
            secondAdPosition = AdDataManager.getInstance().getVideoSecondAdPosition();
        }
        List<Object> result = new ArrayList<>();
        // Restarts at 0 on every call and is the index asked of AdManager.
        int adIndex = 0;
        for (FeedItem item : items) {
            itemCounter++;
            adPosition++;
            // 首个广告位
            if (firstAdPending && itemCounter >= firstAdPosition) {
                firstAdPending = false;
                if (AdManager.getInstance().isAdAvailable(adSlot, adIndex)) {
                    addAdPlaceholder(result);
                    adIndex++;
                    // Stepping over the ad row gives the item added next the index after it.
                    adPosition++;
                } else {
                    reportAdFillFail(firstAdPosition, adInterval, secondAdPosition);
                }
            } else if (!firstAdPending && secondAdPending && itemCounter >= secondAdPosition - 1) {// 第二个广告位
                secondAdPending = false;
                if (AdManager.getInstance().isAdAvailable(adSlot, adIndex)) {
                    addAdPlaceholder(result);
                    adIndex++;
                    adPosition++;
                } else {
                    reportAdFillFail(firstAdPosition, adInterval, secondAdPosition);
                }
            } else if (!firstAdPending && !secondAdPending && itemCounter >= adInterval - 1) {// 之后按间隔插入
                // No flag is cleared here. If no ad is ready, itemCounter is not reset, so each
                // following item retries and reports again until an ad is placed.
                if (AdManager.getInstance().isAdAvailable(adSlot, adIndex)) {
                    addAdPlaceholder(result);
                    adIndex++;
                    adPosition++;
                } else {
                    reportAdFillFail(firstAdPosition, adInterval, secondAdPosition);
                }
            }
            result.add(item);
        }
        return result;
    }

    private void addAdPlaceholder(List<Object> result) {
        itemCounter = 0;
        result.add(new AdPlaceholderModel());
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == 11) {
            // Removes a delayed message still queued when an event-triggered one arrives first.
            handler.removeMessages(11);
            // The held feed is released now, so a later ad event must not clear a later fetch.
            EventBus.getInstance().unregister(adLoadListener);
            requesting = false;
            if (view == null || pendingFeed == null) {
                return;
            }

            LogUtils.debug("NewsDetailPresenter", "NewsRelated.onApiSuccess: first ad come");
            // If this list reaches the first slot and no ad is ready even now, the slot is
            // reported as a fill failure and skipped.
            view.onLoaded(insertAds(pendingFeed.response.getList()));
            pendingFeed = null;
        }
    }

    /**
     * Holds a related-news response from the ad-readiness check until onMessage releases it.
     */
    private static class PendingFeed {
        ListResponse response;

        PendingFeed(ListResponse response) {
            this.response = response;
        }
    }

    /**
     * AdReporter always gets the report with the current adPosition. The host's listener is told
     * only when params, listener and adSlot are all present.
     */
    private void reportAdFillFail(int firstAdPosition, int adInterval, int secondAdPosition) {
        AdReporter.getInstance().reportFillFail(adSlot, firstAdPosition, adInterval, secondAdPosition,
                adPosition);
        if (detailParams != null && detailParams.params != null
                && detailParams.params.mAdListener != null && adSlot != null) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("ad_id", adSlot.getCodeId());
            extra.put("ad_first_pos", firstAdPosition);
            extra.put("ad_follow_sep", adInterval);
            extra.put("ad_follow_pos", secondAdPosition);
            detailParams.params.mAdListener.onDPAdFillFail(extra);
        }
    }
}
