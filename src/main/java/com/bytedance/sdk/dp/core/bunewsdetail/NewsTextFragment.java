/*
 * Builds the detail screen for a text news item. One vertical scroller holds a news WebView and a
 * comment WebView, two ad slots, a related-news list, a trending-search grid and a bottom bar of
 * like, favorite and share actions. initData builds the event tracker, registers the bus listener
 * and starts three ad requests. initView binds the views, wires both WebViews to their JS bridges
 * and loads both URLs, and ads are placed when the ad manager has them, at once or on a matching
 * AdLoadedEvent. Page progress, JS calls and data callbacks end in scheduleScrollCheck, and
 * destroy reports read percent, stay time and exit before releasing bridges, WebViews and ads.
 */
package com.bytedance.sdk.dp.core.bunewsdetail;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.act.DPSearchActivity;
import com.bytedance.sdk.dp.core.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.core.view.SafeClickListener;
import com.bytedance.sdk.dp.core.view.digg.DiggTouchListener;
import com.bytedance.sdk.dp.core.view.digg.MultiDiggFactory;
import com.bytedance.sdk.dp.core.view.digg.MultiDiggView;
import com.bytedance.sdk.dp.core.view.scroll.DPScrollerLayout;
import com.bytedance.sdk.dp.core.web.DPWebView;
import com.bytedance.sdk.dp.core.web.WebSnapshotReporter;
import com.bytedance.sdk.dp.core.web.WebViewCleaner;
import com.bytedance.sdk.dp.core.web.WebViewSetup;
import com.bytedance.sdk.dp.proguard.adconfig.AdLayoutHelper;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.adconfig.AdView;
import com.bytedance.sdk.dp.proguard.adapter.BaseRecyclerAdapter;
import com.bytedance.sdk.dp.proguard.analytics.CommentFragment;
import com.bytedance.sdk.dp.proguard.analytics.ReplyFragment;
import com.bytedance.sdk.dp.proguard.widget2.BaseFragment;
import com.bytedance.sdk.dp.proguard.widget2.BaseWidget;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.decoration.SpaceItemDecoration;
import com.bytedance.sdk.dp.proguard.events.DiggEvent;
import com.bytedance.sdk.dp.proguard.event.FavorEvent;
import com.bytedance.sdk.dp.proguard.event.AdLoadedEvent;
import com.bytedance.sdk.dp.proguard.event.DetailExitEvent;
import com.bytedance.sdk.dp.proguard.eventlog.EventLogBuilder;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.app.DPEventCallback;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.jsbridge.JsBridge;
import com.bytedance.sdk.dp.proguard.jsbridge.JsCallback;
import com.bytedance.sdk.dp.proguard.jsbridge.JsMessage;
import com.bytedance.sdk.dp.proguard.jsbridge.JsResponse;
import com.bytedance.sdk.dp.proguard.model.NewsEventData;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.proguard.share.ShareDialog;
import com.bytedance.sdk.dp.proguard.util.ClipboardUtils;
import com.bytedance.sdk.dp.proguard.util.FileUtils;
import com.bytedance.sdk.dp.proguard.util.JsonUtils;
import com.bytedance.sdk.dp.proguard.util.LikeCache;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.util.NetworkUtils;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;
import com.bytedance.sdk.dp.proguard.util.ToastUtils;
import com.bytedance.sdk.dp.proguard.util.ViewSnapshot;
import com.bytedance.sdk.dp.proguard.util.WeakHandler;
import com.bytedance.sdk.dp.proguard.webclient.WebChromeClientImpl;
import com.bytedance.sdk.dp.proguard.webclient.WebViewCallback;
import com.bytedance.sdk.dp.proguard.webclient.WebViewClientImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 图文新闻详情界面
 */
public class NewsTextFragment extends BaseFragment implements
        RelatedNewsCallbacks.RelatedListener, WeakHandler.Callback {

    private static final String TAG = "DPNewsDetailTextFrag";
    private TextView searchTitle;
    private RecyclerView searchRecycler;
    private SearchWordAdapter searchAdapter;
    /**
     * Supplied through withDetail; initData, initView and most callbacks dereference it and its
     * params or item directly, so it has to be set before the fragment initialises.
     */
    private DetailInfoBuilder detailInfo;
    private FrameLayout ad1Container, ad2Container;
    private TextView sourceView, titleView;
    private DPWebView newsWebView, commentWebView;
    private DPNewsStatusView newsStatusView, commentStatusView;
    private DPScrollerLayout scrollerLayout;
    private DPNewsRelatedView relatedView;
    private NewsEventTracker eventTracker;
    /**
     * Stay-time bookkeeping in wall-clock milliseconds. resumeTime is the start of the current
     * visible period, or 0 while hidden, and accumulatedStayTime sums the closed periods.
     */
    private long accumulatedStayTime = 0, resumeTime = 0;
    /**
     * Monotonic timestamp taken in initData, used only for the snapshot duration.
     */
    private long createTime;
    /**
     * Set once an ad view has been attached and rendered in its slot. They make loadFirstAd and
     * loadSecondAd return at once afterwards, and when both are true the bus listener unregisters.
     */
    private boolean firstAdLoaded = false, secondAdLoaded = false;
    /**
     * Kept so the code id of an AdLoadedEvent can be matched to the slot it belongs to.
     */
    private String firstAdCodeId, secondAdCodeId;
    private AdRequest firstAdRequest, secondAdRequest, relatedAdRequest;
    private AdView firstAdView, secondAdView;
    private JsBridge newsBridge, commentBridge;
    /**
     * Page height reported by the article page through syncTotalHeight, before WebView scaling; 0
     * until reported.
     */
    private int totalHeight = 0;
    /**
     * Largest part of the news WebView seen on screen, kept by the scroll listener; its bottom
     * gives the read percent while the scroller has not passed the WebView's top.
     */
    private Rect visibleRect = new Rect();
    /**
     * Highest read percentage reached, kept between 0 and 100; it only grows.
     */
    private int readPercent = 0;
    /**
     * Set by a load error on the page's own URL and cleared by the retry handlers; while set,
     * progress and page-finished callbacks leave the error view showing.
     */
    private boolean newsLoadFailed = false, commentLoadFailed = false;
    private LinearLayout bottomLayout;
    private View bottomDivider;
    private FrameLayout commentScrollLayout;
    private NewsActionView likeView;
    private NewsActionView favorView;
    private NewsActionView shareView;
    /**
     * Runs on the main looper and is used only for posted runnables (the related-news request and
     * scroll checks); onViewDestroy and destroy remove all of them.
     */
    WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * Icon sizes in pixels, read from dimensions when each action view is built and reused every
     * time its icon is swapped.
     */
    private int likeWidth;
    private int likeHeight;
    private int favorWidth;
    private int favorHeight;
    private int shareWidth;
    private int shareHeight;
    /**
     * Touch handler for the like action: onDigg toggles the like state, and onMultiDigg passes the
     * raw touch to the multi-digg view.
     */
    private DiggTouchListener diggListener
            = new DiggTouchListener() {
        @Override
        public void onDigg(View view) {
            if (detailInfo.item == null) {
                return;
            }
            long groupId = detailInfo.item.getGroupId();
            // The current state is the item flag OR the local LikeCache entry, so a like recorded
            // only in the cache still counts. The toggle then writes the new state to both, so
            // they agree afterwards.
            boolean old = detailInfo.item.isLiked()
                    || LikeCache.getInstance().isLikedTypeOne(groupId);
            if (old) {
                bindActionView(likeView, R.drawable.ttdp_news_unlike, R.string.ttdp_news_like_text,
                        likeWidth, likeHeight);
                detailInfo.item.setLiked(false);
                LikeCache.getInstance().unlikeTypeOne(groupId);
            } else {
                bindActionView(likeView, R.drawable.ttdp_news_like, R.string.ttdp_news_has_like_text,
                        likeWidth, likeHeight);
                detailInfo.item.setLiked(true);
                LikeCache.getInstance().likeTypeOne(groupId);
            }
            // The bus event carries the group id and the new state, so other listeners on the bus
            // see the change.
            new DiggEvent().setGroupId(groupId)
                    .setLiked(!old)
                    .send();
            // The host listener is told on both like and unlike, but only when the tracker allows
            // it and liking is enabled.
            if (eventTracker != null && eventTracker.reportLikeChange() && detailInfo != null
                    && detailInfo.params != null
                    && detailInfo.params.mListener != null && likeEnabled) {
                detailInfo.params.mListener.onDPNewsLike(null,
                        new NewsEventData(detailInfo.item, detailInfo.channel));
            }
        }

        @Override
        public boolean onMultiDigg(View view, MotionEvent event) {
            if (diggView != null) {
                // Only the item flag decides whether the animation may play; the LikeCache entry
                // is not checked here.
                boolean canPlayLike = detailInfo.item != null
                        && detailInfo.item.isLiked();
                return diggView.onDiggTouch(view, canPlayLike, event);
            }
            return false;
        }
    };
    /**
     * Read from AdDataManager in initData; they decide which bottom actions are real views and
     * whether the bar is shown at all.
     */
    private boolean likeEnabled;
    private boolean favorEnabled;
    private boolean shareEnabled;

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_detail_text;
    }

    /**
     * 初始化数据详情
     */
    public final NewsTextFragment withDetail(@NonNull DetailInfoBuilder builder) {
        // Returns this for chaining.
        this.detailInfo = builder;
        return this;
    }

    private ShareDialog shareDialog;
    private MultiDiggView diggView;
    /**
     * Set when the user opens a related article from this page; destroy then skips the one-time
     * exit callback.
     */
    private boolean closedByUser = false;

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Start time for the duration sent with the web snapshot.
        createTime = SystemClock.elapsedRealtime();
        // If the tracker can't be built, the exception is logged and eventTracker stays null. That
        // turns off every tracker-gated report here, in the click handlers and in destroy.
        try {
            eventTracker = new NewsEventTracker(detailInfo.channel,
                    detailInfo.item,
                    detailInfo.isFromRelated,
                    detailInfo.relatedGid,
                    detailInfo.hasCategory(), detailInfo.getScene());
        } catch (Throwable ignore) {
            LogUtils.debug(TAG, "detail log error: category or feed");
        }
        if (eventTracker != null && eventTracker.reportDetailOpen()) {
            // Detail-enter payload: group id, the channel as category_name and the tracker's
            // enter_from. It goes to the per-widget listener when present and also to the global
            // DPEventCallback listener.
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", detailInfo.item.getGroupId());
            map.put("category_name", detailInfo.channel);
            map.put("enter_from", eventTracker.getEnterFrom());
            if (detailInfo != null && detailInfo.params != null
                    && detailInfo.params.mListener != null) {
                detailInfo.params.mListener.onDPNewsDetailEnter(map);
            }
            if (DPEventCallback.listener != null) {
                DPEventCallback.listener.onDPNewsDetailEnter(map);
            }
        }

        // Registered before initAds, so any AdLoadedEvent posted after that reaches this listener.
        // It is removed by the listener itself once both slots are filled, or in destroy.
        EventBus.getInstance().register(eventListener);

        initAds();

        // initActionViews and showBottomActions decide from these flags which actions exist and
        // whether the bar appears.
        likeEnabled = AdDataManager.getInstance().isLikeEnabled();
        favorEnabled = AdDataManager.getInstance().isFavorEnabled();
        shareEnabled = AdDataManager.getInstance().isShareEnabled();
    }

    private void initAds() {
        // Without params there are no code ids, so no ad requests are made and the request fields
        // stay null.
        if (detailInfo == null || detailInfo.params == null) {
            return;
        }
        // Three requests are issued in order: the first in-article slot, the second slot, then the
        // related-list slot. Only the first two get containers here; the related request is handed
        // to the related view and the presenter.
        final IDPAdListener listener = detailInfo.params.mAdListener;
        firstAdCodeId = detailInfo.params.mNewsFirstAdCodeId;
        firstAdRequest = createAdRequest(firstAdCodeId);
        loadAd(firstAdRequest, listener);

        secondAdCodeId = detailInfo.params.mNewsSecondAdCodeId;
        secondAdRequest = createAdRequest(secondAdCodeId);
        loadAd(secondAdRequest, listener);

        relatedAdRequest = createAdRequest(detailInfo.params.mRelatedAdCodeId);
        loadAd(relatedAdRequest, listener);
    }

    private AdRequest createAdRequest(String codeId) {
        // The width in dp is the screen width minus 8; for example, a 1080 px screen at density 3
        // gives 360 − 8 = 352. Height 0 leaves the height open. The widget hash ties the request
        // to this detail's params object.
        return AdRequest.create(detailInfo.getScene())
                .setCodeId(codeId)
                .setWidgetHash(detailInfo.params.hashCode())
                .setCategory(detailInfo.channel)
                .setWidth(ScreenUtils.pxToDp(ScreenUtils.getScreenWidth(AppContext.getContext())) - 8)
                .setHeight(0);
    }

    private void loadAd(AdRequest adRequest, IDPAdListener adListener) {
        // The host's ad listener is registered for this request before the load starts. The ad
        // view itself is fetched later with getAd in loadFirstAd and loadSecondAd.
        AdManager.getInstance().addListener(2, adRequest, adListener);
        AdManager.getInstance().load(adRequest, 0);
    }

    @Override
    protected void initView(View root) {
        // The close button only finishes the activity. closedByUser stays false, so destroy still
        // sends the one-time exit callback.
        findViewById(R.id.ttdp_detail_text_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        scrollerLayout = (DPScrollerLayout) findViewById(R.id.ttdp_detail_text_scroller_layout);
        newsStatusView = (DPNewsStatusView) findViewById(R.id.ttdp_detail_text_status);
        commentStatusView = (DPNewsStatusView) findViewById(R.id.ttdp_detail_text_web_comment_error);
        titleView = (TextView) findViewById(R.id.ttdp_detail_text_title);
        sourceView = (TextView) findViewById(R.id.ttdp_detail_text_source);
        newsWebView = (DPWebView) findViewById(R.id.ttdp_detail_text_web_news);
        commentWebView = (DPWebView) findViewById(R.id.ttdp_detail_text_web_comment);
        ad1Container = (FrameLayout) findViewById(R.id.ttdp_detail_text_ad1);
        ad2Container = (FrameLayout) findViewById(R.id.ttdp_detail_text_ad2);
        relatedView = (DPNewsRelatedView) findViewById(R.id.ttdp_detail_text_related_view);
        bottomLayout = (LinearLayout) findViewById(R.id.ttdp_news_bottom_layout);
        bottomDivider = findViewById(R.id.ttdp_news_bottom_divide_line);
        commentScrollLayout = (FrameLayout) findViewById(R.id.ttdp_news_comment_scroll_layout);

        searchTitle = (TextView) findViewById(R.id.ttdp_search_title);
        searchRecycler = (RecyclerView) findViewById(R.id.ttdp_search_recycler_view);

        // The action views are built in code because initActionViews decides their order and which
        // ones are replaced by spacers.
        likeView = new NewsActionView(getContext());
        favorView = new NewsActionView(getContext());
        shareView = new NewsActionView(getContext());

        // Callbacks from the related-news list. The list borrows this fragment's related ad
        // request and detail info, removes an item on its action, and finishes this screen when a
        // related article is opened.
        relatedView.setListener(new NewsRelatedAdapter.RelatedItemCallback() {
            @Override
            public AdRequest getAdSlot() {
                return relatedAdRequest;
            }

            @Override
            public DetailInfoBuilder getDetail() {
                return detailInfo;
            }

            @Override
            public void onItemAction(View view, int position) {
                relatedView.removeItem(position);
            }

            @Override
            public long getGroupId() {
                return detailInfo.item.getGroupId();
            }

            @Override
            public void onDetailOpened() {
                // Opening a related article counts as closed by the user, which suppresses
                // onDPNewsDetailExitOnce in destroy.
                closedByUser = true;
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        scrollerLayout.setOnVerticalScrollChangeListener(new DPScrollerLayout.OnVerticalScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int top, int oldTop, int dy) {
                // A fresh Rect on each scroll means visibleRect can keep a reference to the winner
                // without the next measurement overwriting it.
                Rect rect = new Rect();
                newsWebView.getLocalVisibleRect(rect);
                // Rects with a negative top are ignored; among the rest the tallest one replaces
                // visibleRect, so the height it records never shrinks.
                if (rect.top >= 0) {
                    if (rect.bottom - rect.top > visibleRect.bottom - visibleRect.top) {
                        visibleRect = rect;
                    }
                }
                // Each scroll step can raise the read percent; the raw scroll values are then
                // passed on to the global listener.
                updateReadPercent();
                if (DPEventCallback.listener != null) {
                    DPEventCallback.listener.onDPNewsDetailScrollChange(v, top, oldTop, dy);
                }
            }
        });

        titleView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                super.onSafeClick();
                if (detailInfo != null) {
                    String text = detailInfo.getNewsUrl();
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    ClipboardUtils.copy(getContext(), text);
                    ToastUtils.show(getContext(), getResources().getString(R.string.ttdp_str_copy_success));
                }
            }
        });

        // Both status views start in the loading state. Progress, page-finished or docIsReady
        // callbacks hide them, and onReceivedError switches them to the error view with this
        // retry.
        commentStatusView.showLoading();
        commentStatusView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the tap is ignored and the error view stays.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    return;
                }
                commentLoadFailed = false;
                commentStatusView.showLoading();
                commentWebView.loadUrl(detailInfo.getCommentUrl());
                // A retry also retries any ad slot not placed yet; for slots already filled,
                // loadFirstAd and loadSecondAd return at once.
                loadFirstAd();
                loadSecondAd();
            }
        });
        newsStatusView.showLoading();
        newsStatusView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    return;
                }
                newsLoadFailed = false;
                newsStatusView.showLoading();
                newsWebView.loadUrl(detailInfo.getNewsUrl());

                // Retrying the article also reloads the comment page, but only if that page had
                // failed; a comment page that loaded is left alone.
                if (commentLoadFailed) {
                    commentLoadFailed = false;
                    commentStatusView.showLoading();
                    commentWebView.loadUrl(detailInfo.getCommentUrl());
                }

                loadFirstAd();
                loadSecondAd();
            }
        });

        titleView.setText(detailInfo.getTitle());
        sourceView.setText(detailInfo.getSource());

        // Both WebViews get their clients and bridges in initWebViews before loadUrl, so the first
        // page callbacks and JS calls reach this fragment.
        initActionViews();
        initWebViews();

        newsWebView.loadUrl(detailInfo.getNewsUrl());
        commentWebView.loadUrl(detailInfo.getCommentUrl());

        // 搜索相关
        searchTitle.setVisibility(View.GONE);
        searchRecycler.setVisibility(View.GONE);
        // The search words are shown in a two-column grid, spaced by SpaceItemDecoration.
        searchRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        searchRecycler.addItemDecoration(new SpaceItemDecoration(getContext(), -1, 8));
        searchAdapter = new SearchWordAdapter(getContext());
        searchRecycler.setAdapter(searchAdapter);
        searchAdapter.setOnItemEventListener(new BaseRecyclerAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(View view, Object data, ItemViewHolder holder, int pos) {
                // A search word opens the search screen with its url and word, the channel,
                // enter_from (empty without a tracker) and the group id (−1 without an item). It
                // then logs trending_words_click with the same values and group_type tuwen.
                if (data instanceof SearchWord) {
                    if (detailInfo == null) {
                        return;
                    }
                    DPSearchActivity.launch(((SearchWord) data).url, detailInfo.channel,
                            eventTracker == null ? "" : eventTracker.getEnterFrom(),
                            detailInfo.item == null ? -1 : detailInfo.item.getGroupId(),
                            ((SearchWord) data).word, "tuwen", detailInfo.getScene(), detailInfo.channel);

                    EventLogBuilder.create(detailInfo.channel, "trending_words_click",
                            detailInfo.getScene())
                            .addParam("group_id", detailInfo.item == null ?
                                    -1 : detailInfo.item.getGroupId())
                            .addParam("category_name", detailInfo.channel)
                            .addParam("enter_from", eventTracker == null ? "" : eventTracker.getEnterFrom())
                            .addParam("words_content", ((SearchWord) data).word)
                            .addParam("group_type", "tuwen")
                            .report();
                }
            }

            @Override
            public boolean onItemLongClick(View view, Object data, ItemViewHolder holder, int pos) {
                // Long clicks are not consumed.
                return false;
            }
        });

        // Places ads that have already finished loading; ads still loading are placed later by the
        // AdLoadedEvent handler.
        loadFirstAd();
        loadSecondAd();
    }

    private void initActionViews() {
        // Each init method adds exactly one bottom item: the real view when its action is enabled,
        // otherwise a NewsActionSpace. The call order therefore sets the slot positions. In every
        // branch the spacers come first and the enabled actions sit at the right, keeping the
        // order like, favor, share. Like only gives space, space, like; like and share gives
        // space, like, share. When all three are disabled no branch matches and the bar stays
        // empty.
        if (likeEnabled && favorEnabled && shareEnabled
                || !likeEnabled && !favorEnabled && shareEnabled
                || !likeEnabled && favorEnabled && shareEnabled) {
            initLikeView();

            initFavorView();

            initShareView();
        } else if (likeEnabled && !favorEnabled && !shareEnabled) {
            initShareView();

            initFavorView();

            initLikeView();
        } else if (!likeEnabled && favorEnabled && !shareEnabled
                || likeEnabled && favorEnabled && !shareEnabled) {
            initShareView();

            initLikeView();

            initFavorView();
        } else if (likeEnabled && !favorEnabled && shareEnabled) {
            initFavorView();

            initLikeView();

            initShareView();
        }

    }

    private void initLikeView() {
        if (likeEnabled) {
            // The multi-digg view is created once and reused; onMultiDigg in diggListener needs
            // it.
            if (diggView == null) {
                diggView = MultiDiggFactory.create(getActivity());
            }
            // Width and height both come from the like_img_height dimension, so the like icon is
            // square.
            likeWidth = getResources().getDimensionPixelSize(
                    R.dimen.ttdp_news_detail_like_img_height);
            likeHeight = getResources().getDimensionPixelSize(
                    R.dimen.ttdp_news_detail_like_img_height);
            // The starting icon follows the same rule as the toggle in diggListener: the item flag
            // or the LikeCache entry.
            if (detailInfo.item != null
                    && (detailInfo.item.isLiked() || LikeCache.getInstance().isLikedTypeOne(
                    detailInfo.item.getGroupId()))) {
                bindActionView(likeView, R.drawable.ttdp_news_like,
                        R.string.ttdp_news_has_like_text, likeWidth, likeHeight);
            } else {
                bindActionView(likeView, R.drawable.ttdp_news_unlike,
                        R.string.ttdp_news_like_text, likeWidth, likeHeight);
            }
            addBottomItem(likeView);
            likeView.setOnTouchListener(diggListener);
        } else {
            // A spacer takes the slot, so any branch of initActionViews ends with three
            // equal-width items.
            addBottomItem(new NewsActionSpace(getContext()));
        }
    }

    private void initFavorView() {
        if (favorEnabled) {
            favorWidth = getResources().getDimensionPixelSize(
                    R.dimen.ttdp_news_detail_favor_img_width);
            favorHeight = getResources().getDimensionPixelSize(
                    R.dimen.ttdp_news_detail_favor_img_height);
            // Favor state is the item flag or LikeCache's second type. A click toggles both, shows
            // a toast, posts a FavorEvent with the new state and tells the host listener when the
            // tracker allows it.
            if (detailInfo.item != null && (detailInfo.item.isFavored()
                    || LikeCache.getInstance().isLikedTypeTwo(detailInfo.item.getGroupId()))) {
                bindActionView(favorView, R.drawable.ttdp_news_favor,
                        R.string.ttdp_news_has_favor_text, favorWidth, favorHeight);
            } else {
                bindActionView(favorView, R.drawable.ttdp_news_unfavor,
                        R.string.ttdp_news_favor_text, favorWidth, favorHeight);
            }
            addBottomItem(favorView);
            favorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailInfo.item == null) {
                        return;
                    }
                    long groupId = detailInfo.item.getGroupId();
                    boolean old = detailInfo.item.isFavored()
                            || LikeCache.getInstance().isLikedTypeTwo(groupId);
                    if (old) {
                        bindActionView(favorView, R.drawable.ttdp_news_unfavor,
                                R.string.ttdp_news_favor_text,
                                favorWidth, favorHeight);
                        detailInfo.item.setFavored(false);
                        ToastUtils.show(getActivity(), getResources().getString(R.string.ttdp_news_favor_cancel_text));
                        LikeCache.getInstance().unlikeTypeTwo(groupId);
                    } else {
                        bindActionView(favorView, R.drawable.ttdp_news_favor,
                                R.string.ttdp_news_has_favor_text,
                                favorWidth, favorHeight);
                        detailInfo.item.setFavored(true);
                        ToastUtils.show(getActivity(), getResources().getString(R.string.ttdp_news_favor_success_text));
                        LikeCache.getInstance().likeTypeTwo(groupId);

                    }
                    new FavorEvent().setGroupId(groupId)
                            .setFavored(!old)
                            .send();
                    if (eventTracker != null && eventTracker.reportFavoriteChange() && detailInfo != null
                            && detailInfo.params != null
                            && detailInfo.params.mListener != null && favorEnabled) {
                        detailInfo.params.mListener.onDPNewsFavor(null,
                                new NewsEventData(detailInfo.item, detailInfo.channel));
                    }
                }
            });
        } else {
            addBottomItem(new NewsActionSpace(getContext()));
        }
    }

    private void initShareView() {
        if (shareEnabled) {
            shareWidth = getResources().getDimensionPixelSize(
                    R.dimen.ttdp_news_detail_share_img_width);
            shareHeight = getResources().getDimensionPixelSize(
                    R.dimen.ttdp_news_detail_share_img_height);
            // The share icon and label never change, so they are bound only once.
            bindActionView(shareView, R.drawable.ttdp_news_share,
                    R.string.ttdp_news_share_text, shareWidth, shareHeight);
            addBottomItem(shareView);
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is created on the first click and reused, but its listener is
                    // replaced on every click.
                    if (shareDialog == null) {
                        shareDialog = ShareDialog.create(getActivity());
                    }
                    shareDialog.setListener(new ShareDialog.OnShareListener() {
                        @Override
                        public void onItemClick(String channel) {
                            // copy_link copies the item's share URL, does nothing for an empty URL
                            // and swallows any exception. privacy_setting opens the privacy
                            // settings screen. Other channels are ignored.
                            switch (channel) {
                                case "copy_link":
                                    try {
                                        if (detailInfo.item == null) {
                                            return;
                                        }
                                        String url = detailInfo.item.getShareUrl();
                                        if (!TextUtils.isEmpty(url)) {
                                            ClipboardUtils.copy(AppContext.getContext(), url);
                                            ToastUtils.show(getActivity(), AppContext.getContext().getResources()
                                                    .getString(R.string.ttdp_str_copy_success));
                                        }
                                    } catch (Throwable ignore) {
                                    }
                                    break;
                                case "privacy_setting":
                                    DPPrivacySettingActivity.launch();
                                    break;
                            }
                        }
                    });
                    // The dislike and report entries are hidden, and copy link is offered only
                    // when there is an item to share.
                    shareDialog.setDislikeVisible(false);
                    shareDialog.setCopyLinkVisible(detailInfo.item != null);
                    shareDialog.setReportVisible(false);
                    shareDialog.show();
                }
            });
        } else {
            addBottomItem(new NewsActionSpace(getContext()));
        }
    }

    private void bindActionView(NewsActionView actionView, @DrawableRes int iconRes,
                               @StringRes int stringRes, int iconWidth, int iconHeight) {
        // A null view is skipped. The label is resolved from its string resource, then the icon
        // and its pixel size are applied.
        if (actionView != null) {
            actionView.setText(getContext().getString(stringRes));
            actionView.setIcon(iconRes);
            actionView.setIconSize(iconWidth, iconHeight);
        }
    }

    private void addBottomItem(FrameLayout item) {
        if (item == null) {
            return;
        }
        // Zero width with weight 1 makes the bottom items share the bar equally; three items on a
        // 360 dp bar get 120 dp each. Every item takes its height from the like layout dimension.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, getResources().getDimensionPixelSize(R.dimen.ttdp_news_detail_like_layout_height)
        );
        layoutParams.weight = 1;
        item.setLayoutParams(layoutParams);
        bottomLayout.addView(item);
    }

    @Override
    public void resume() {
        // The read percent is recomputed on each resume as well as on every scroll.
        super.resume();
        updateReadPercent();
    }

    private void updateReadPercent() {
        // Content height is the larger of the WebView's scaled content height and the
        // page-reported totalHeight scaled the same way, with a floor of 1 so the division below
        // cannot be by zero. For example, content height 1000 at scale 2 gives 2000 and
        // totalHeight 1500 gives 3000, so 3000 is used.
        int scrollY = scrollerLayout.getScrollY();
        int contentHeight = Math.max(Math.round(newsWebView.getContentHeight()
                * newsWebView.getScale()), Float.valueOf(totalHeight * newsWebView.getScale())
                .intValue());
        if (contentHeight <= 0) {
            contentHeight = 1;
        }
        // While the scroller hasn't passed the WebView's top, the percent is visibleRect.bottom
        // over content height: 900 / 3000 gives 30. Once past it, and the WebView itself has
        // scrolled, it is measured height plus WebView scroll: (1200 + 600) / 3000 gives 60. In
        // any other case the percent is 0.
        int percent = 0;
        if (scrollY >= 0 && scrollY <= newsWebView.getTop()) {
            percent = Math.round(visibleRect.bottom * 100.0f / contentHeight);
        } else if (scrollY > newsWebView.getTop() && newsWebView.getScrollY() > 0) {
            percent = Math.round(((newsWebView.getMeasuredHeight()
                    + newsWebView.getScrollY()) * 100.0f / contentHeight));
        }
        // Only a higher value replaces readPercent, and it is clamped to 0–100 only then, so
        // readPercent holds the maximum reached.
        if (percent > readPercent) {
            readPercent = percent;
            if (readPercent < 0) {
                readPercent = 0;
            } else if (readPercent > 100) {
                readPercent = 100;
            }
        }
    }

    /**
     * Places the second slot's ad at most once. A cached secondAdView is reused; otherwise the
     * manager is asked. If the manager has none yet, the method returns without setting the flag,
     * so a later call or AdLoadedEvent can try again.
     */
    private void loadSecondAd() {
        if (secondAdLoaded) {
            return;
        }

        AdView adView = secondAdView;
        if (adView == null) {
            adView = AdManager.getInstance().getAd(secondAdRequest);
            if (adView == null) {
                return;
            }
            secondAdView = adView;
        }

        // The flag is set before rendering, so a render error hides the container but allows no
        // further attempt.
        secondAdLoaded = true;
        View view = adView.getView();
        if (view != null) {
            // The container is emptied first so that it holds only this ad view; its layout is
            // then adjusted.
            ad2Container.removeAllViews();
            ad2Container.addView(view);
            AdLayoutHelper.adjust(ad2Container);
        }
        adView.render(getActivity(), new AdView.AdLoadListener() {
            @Override
            public void onError(int code, String message) {
                ad2Container.setVisibility(View.GONE);
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
            }
        });
    }

    private void loadFirstAd() {
        if (firstAdLoaded) {
            return;
        }

        // Same flow as loadSecondAd, for the first slot and ad1Container.
        AdView adView = firstAdView;
        if (adView == null) {
            adView = AdManager.getInstance().getAd(firstAdRequest);
            if (adView == null) {
                return;
            }
            firstAdView = adView;
        }

        firstAdLoaded = true;
        View view = adView.getView();
        if (view != null) {
            ad1Container.removeAllViews();
            ad1Container.addView(view);
            AdLayoutHelper.adjust(ad1Container);
        }
        adView.render(getActivity(), new AdView.AdLoadListener() {
            @Override
            public void onError(int code, String message) {
                ad1Container.setVisibility(View.GONE);
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
            }
        });
    }

    private void initWebViews() {
        // Zoom and overview mode are turned off for both WebViews.
        WebViewSetup.with(getActivity()).enableZoom(false).enableOverview(false).apply(newsWebView);
        WebSettings settings = newsWebView.getSettings();
        if (settings != null) {
            try {
                // 设置缓存
                settings.setAppCacheEnabled(true);
                // App cache of 1024 × 1024 × 100 bytes (100 MB) in the web news directory.
                // LOAD_CACHE_ELSE_NETWORK serves a cached copy before trying the network. Any
                // failure in this block is ignored and the WebView keeps its defaults.
                settings.setAppCacheMaxSize(1024 * 1024 * 100);
                File file = FileUtils.getWebNewsDir(AppContext.getContext());
                settings.setAppCachePath(file.getAbsolutePath());
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } catch (Throwable ignore) {
            }
        }
        // The news WebView reports page events to webViewCallback and its JS calls to
        // detailCallback; the comment WebView uses commentCallback and replyCallback. The bridges
        // are kept so responses can be sent through them and they can be released in destroy.
        newsWebView.setWebViewClient(new WebViewClientImpl(webViewCallback));
        newsWebView.setWebChromeClient(new WebChromeClientImpl(webViewCallback));
        newsBridge = JsBridge.create(newsWebView).setCallback(detailCallback);

        WebViewSetup.with(getActivity()).enableZoom(false).enableOverview(false).apply(commentWebView);
        commentWebView.setWebViewClient(new WebViewClientImpl(commentCallback));
        commentWebView.setWebChromeClient(
                new WebChromeClientImpl(commentCallback));
        commentBridge = JsBridge.create(commentWebView).setCallback(replyCallback);
    }

    protected NewsDetailPresenter createPresenter() {
        // The presenter gets the detail info and the related-ad request, and the search-word
        // request starts as soon as it is built. Related news are requested separately from
        // onInit.
        NewsDetailPresenter presenter = new NewsDetailPresenter();
        presenter.setNewsParams(detailInfo);
        presenter.setAdSlot(relatedAdRequest);
        presenter.requestSearchWords();
        return presenter;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Related news are requested through the handler 100 ms after init. If the view is
        // destroyed first, onViewDestroy removes the pending post.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((NewsDetailPresenter) presenter).requestRelatedNews();
            }
        }, 100);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // A second onVisible without an onInvisible in between still counts the time since the
        // last start, then restarts the clock.
        if (resumeTime > 0) {
            accumulatedStayTime += (System.currentTimeMillis() - resumeTime);
        }
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Closes the open interval; resetting resumeTime to 0 marks the hidden state so the same
        // interval is not counted twice.
        if (resumeTime > 0) {
            accumulatedStayTime += (System.currentTimeMillis() - resumeTime);
            resumeTime = 0;
        }
    }

    @Override
    public void onViewDestroy() {
        super.onViewDestroy();
        // Removes the pending related-news request and scroll checks so none of them runs against
        // a torn-down view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void destroy() {
        super.destroy();
        handler.removeCallbacksAndMessages(null);
        // The visible interval still open is counted before the stay time is reported.
        if (resumeTime > 0) {
            accumulatedStayTime += (System.currentTimeMillis() - resumeTime);
            resumeTime = 0;
        }
        // Exit reporting has three parts. Read percent goes to the per-widget listener. Stay time
        // goes to both the per-widget and the global listener when the tracker allows it. A
        // one-time exit callback is sent unless the user left by opening a related article.
        if (eventTracker != null && eventTracker.reportReadPercent(readPercent)) {
            if (detailInfo != null && detailInfo.params != null
                    && detailInfo.params.mListener != null) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("group_id", detailInfo.item.getGroupId());
                extra.put("percent", readPercent);
                extra.put("category_name", detailInfo.channel);
                extra.put("enter_from", eventTracker.getEnterFrom());
                detailInfo.params.mListener.onDPNewsOtherA(extra);
            }
        }
        if (eventTracker != null && eventTracker.reportStayTime(accumulatedStayTime)) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("group_id", detailInfo.item.getGroupId());
            extra.put("category_name", detailInfo.channel);
            extra.put("enter_from", eventTracker.getEnterFrom());
            if (detailInfo != null && detailInfo.params != null
                    && detailInfo.params.mListener != null) {
                detailInfo.params.mListener.onDPNewsDetailExit(extra);
            }

            if (DPEventCallback.listener != null) {
                DPEventCallback.listener.onDPNewsDetailExit(extra);
            }
        }

        if (!closedByUser) {
            if (detailInfo != null && detailInfo.params != null
                    && detailInfo.params.mListener != null) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("group_id", detailInfo.item.getGroupId());
                extra.put("category_name", detailInfo.channel);
                extra.put("enter_from", eventTracker.getEnterFrom());
                detailInfo.params.mListener.onDPNewsDetailExitOnce(extra);
            }
        }

        // The bridges are released and the bus listener removed before both WebViews are detached
        // and destroyed; the WebView fields are then set to null.
        if (newsBridge != null) {
            newsBridge.release();
        }
        if (commentBridge != null) {
            commentBridge.release();
        }

        EventBus.getInstance().unregister(eventListener);

        WebViewCleaner.detach(getContext(), newsWebView);
        WebViewCleaner.destroy(newsWebView);
        WebViewCleaner.detach(getContext(), commentWebView);
        WebViewCleaner.destroy(commentWebView);
        newsWebView = null;
        commentWebView = null;

        // The ad views are destroyed and cleared, and the reply panel reference is dropped, so
        // canBackPress no longer tries to close it.
        if (firstAdView != null) {
            firstAdView.destroy();
            firstAdView = null;
        }
        if (secondAdView != null) {
            secondAdView.destroy();
            secondAdView = null;
        }
        replyFragment = null;
    }

    private void onDetailClicked() {
        // A click_detail event from the article page triggers a scroller refresh 50 ms later.
        scheduleScrollCheck(50);
    }

    private ReplyFragment replyFragment;

    private void showBottomActions() {
        // The bar, its divider and 44 dp of bottom padding on the comment scroll area appear only
        // when at least one action is enabled.
        if (likeEnabled || favorEnabled || shareEnabled) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            commentScrollLayout.setPadding(0, 0, 0, ScreenUtils.dpToPx(44));
        }
    }

    private JsCallback replyCallback = new JsCallback() {
        @Override
        public void handleCall(String method, JsMessage message) {
            // jumpToPage with pageName replyDetail opens a ReplyFragment in
            // ttdp_detail_text_container, using the given url and pageMeta.replyCount. Other page
            // names are ignored.
            if ("jumpToPage".equals(method)) {
                String pageName = JsonUtils.optString(message.params,
                        "pageName");
                if ("replyDetail".equals(pageName)) {
                    String url = JsonUtils.optString(message.params,
                            "url");

                    JSONObject pageMeta =
                            JsonUtils.optJsonObject(message.params,
                                    "pageMeta");
                    int replyCount = JsonUtils.optInt(pageMeta,
                            "replyCount");
                    ReplyFragment.create(hasSupportFragment(), detailInfo.item,
                            detailInfo.channel, url, replyCount)
                            .setScene(detailInfo.getScene())
                            .setCloseable(true)
                            .setListener(new CommentFragment.CommentFragmentListener() {
                                @Override
                                public void onFragmentShow(BaseWidget fragment) {
                                    // While the reply panel shows, it is remembered for
                                    // canBackPress and swipe-to-close on the detail activity is
                                    // turned off. Hiding the panel clears the reference and turns
                                    // swiping back on.
                                    if (fragment instanceof ReplyFragment) {
                                        replyFragment = (ReplyFragment) fragment;
                                    }
                                    if (getActivity() instanceof DPNewsDetailActivity) {
                                        ((DPNewsDetailActivity) getActivity())
                                                .setSwipeEnabled(false);
                                    }
                                }

                                @Override
                                public void onFragmentHide(BaseWidget fragment) {
                                    if (fragment instanceof ReplyFragment) {
                                        if (replyFragment != null) {
                                            replyFragment = null;
                                        }
                                    }
                                    if (getActivity() instanceof DPNewsDetailActivity) {
                                        ((DPNewsDetailActivity) getActivity())
                                                .setSwipeEnabled(true);
                                    }
                                }
                            }).show(getSupportChildFragmentManager(), getNativeChildFragmentManager(),
                            R.id.ttdp_detail_text_container);
                }
            } else if ("refreshWebviewHeight".equals(method)) {
                // The comment page signals a height change, so the scroller is refreshed after 50
                // ms.
                scheduleScrollCheck(50);
            }
        }

        @Override
        public void handleEvent(String method, JsMessage data) {
        }
    };

    private JsCallback detailCallback = new JsCallback() {
        @Override
        public void handleCall(String method, JsMessage message) {
            if ("getArticleFoldHeight".equals(method)) {
                // The page gets a reply only when it asked for a callback. The height starts at
                // twice the screen height minus the status bar, 48 dp and 85 dp. Each ad slot then
                // subtracts its measured height when it is over 30 dp, else 200 dp. Example with a
                // 2000 px screen at density 3 and a 60 px status bar: 4000 − 60 − 144 − 255 =
                // 3541, minus 600 and 600 = 2341 px, sent as about 780 dp.
                if (message != null && message.needCallback()) {
                    // 折叠高度：屏幕高度减去状态栏、标题栏及两个广告位的高度
                    int screenHeight = ScreenUtils.getScreenHeight(getContext())
                            * 2 - ScreenUtils.getStatusBarHeight(getContext())
                            - ScreenUtils.dpToPx(48) - ScreenUtils.dpToPx(85);

                    int firstAdHeight = ScreenUtils.dpToPx(200);
                    int secondAdHeight = firstAdHeight;

                    if (ad1Container.getMeasuredHeight() > ScreenUtils.dpToPx(30)) {
                        firstAdHeight = ad1Container.getMeasuredHeight();
                    }
                    if (ad2Container.getMeasuredHeight() > ScreenUtils.dpToPx(30)) {
                        secondAdHeight = ad2Container.getMeasuredHeight();
                    }
                    screenHeight -= firstAdHeight;
                    screenHeight -= secondAdHeight;

                    // visibleRect is overwritten with the WebView's current visible rect,
                    // replacing the tallest rect the scroll listener had kept.
                    newsWebView.getLocalVisibleRect(visibleRect);
                    scheduleScrollCheck(50);
                    JsResponse.create().callbackId(message.callbackId)
                            .put("height", ScreenUtils.pxToDp(screenHeight))
                            .send(newsBridge);
                }
                // The loading-over callback to the global listener fires whether or not a reply
                // was requested.
                if (DPEventCallback.listener != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("group_id", detailInfo.item.getGroupId());
                    map.put("category_name", detailInfo.channel);
                    map.put("enter_from", eventTracker.getEnterFrom());
                    DPEventCallback.listener.onDPNewsDetailLoadingOver(map);
                }
            } else if ("syncTotalHeight".endsWith(method)) {
                // totalHeight is read from the params and is 0 when absent; an error is swallowed
                // and the old value kept.
                try {
                    totalHeight = JsonUtils.optInt(message.params,
                            "totalHeight", 0);
                } catch (Throwable ignore) {
                }
            } else if ("trackEvent".equals(method)) {
                // A named trackEvent is logged with every key of its params copied over; events
                // with no name are dropped. click_detail also schedules a scroll refresh and adds
                // group, item, source, enter_from, the channel if it is non-empty, and from_gid
                // for related articles. feed_detail_load adds the channel.
                if (message.params != null) {
                    String eventName = JsonUtils.optString(message.params,
                            "event");
                    if ("click_detail".equals(eventName)) {
                        onDetailClicked();
                    }
                    if (!TextUtils.isEmpty(eventName)) {
                        JSONObject params = JsonUtils.optJsonObject(message.params,
                                "params");
                        EventLogBuilder builder = EventLogBuilder
                                .create(detailInfo.channel, eventName, detailInfo.getScene());
                        if (params != null && params.length() > 0) {
                            Iterator<String> ite = params.keys();
                            while (ite.hasNext()) {
                                String key = ite.next();
                                builder.addParam(key, JsonUtils.opt(params, key));
                            }
                        }
                        if ("click_detail".equals(eventName)) {
                            builder.addParam("group_id", detailInfo.item.getGroupId())
                                    .addParam("item_id", detailInfo.item.getItemId())
                                    .addParam("group_source", detailInfo.item.getGroupSource())
                                    .addParam("enter_from", eventTracker.getEnterFrom());
                            if (!TextUtils.isEmpty(detailInfo.channel)) {
                                builder.addParam("category_name", detailInfo.channel);
                            }
                            if (detailInfo.isFromRelated) {
                                builder.addParam("from_gid", detailInfo.relatedGid);
                            }
                        }
                        if ("feed_detail_load".equals(eventName)) {
                            builder.addParam("category_name", detailInfo.channel);
                        }
                        builder.report();
                    }
                }
            } else if ("getDynamicConfig".equals(method)) {
                // The do-while(false) runs once. The reply sets theme.expandBtn to the fold
                // button's background and font colors from AdDataManager, and any error is
                // swallowed.
                do {
                    try {
                        JSONObject expand = JsonUtils.create();
                        JsonUtils.put(expand, "bgColor", AdDataManager.getInstance().getFoldBgColor());
                        JsonUtils.put(expand, "fontColor", AdDataManager.getInstance().getFoldFontColor());

                        JSONObject config = JsonUtils.create();
                        JsonUtils.put(config, "expandBtn", expand);

                        JsResponse.create().callbackId(message.callbackId)
                                .put("theme", config)
                                .send(newsBridge);
                    } catch (Throwable ignore) {
                    }
                } while (false);
            } else if ("docIsReady".equals(method)) {
                // docIsReady from the article page hides the comment loading view, unless the
                // comment page failed, in which case its error view stays.
                if (commentLoadFailed) {
                    return;
                }
                if (commentStatusView != null) {
                    commentStatusView.hide();
                }
            }
        }

        @Override
        public void handleEvent(String method, JsMessage jsMessage) {
        }
    };

    private EventListener eventListener = new EventListener() {

        @Override
        public void onEvent(Event event) {
            // An AdLoadedEvent is matched by code id, checking the first slot before the second.
            // An id matching neither changes nothing except the unregister check below.
            if (event instanceof AdLoadedEvent) {
                AdLoadedEvent e = (AdLoadedEvent) event;
                if (firstAdCodeId != null && firstAdCodeId.equals(e.getCodeId())) {
                    loadFirstAd();
                } else if (secondAdCodeId != null && secondAdCodeId.equals(e.getCodeId())) {
                    loadSecondAd();
                }
                // Once both ads are placed there is nothing left to wait for. The listener
                // unregisters itself, and DetailExitEvent is no longer handled after that.
                if (firstAdLoaded & secondAdLoaded) {
                    EventBus.getInstance().unregister(this);
                }
            } else if (event instanceof DetailExitEvent) {
                // A DetailExitEvent leads to at most one snapshot report for this fragment.
                reportWebSnapshot();
            }
        }
    };

    private WebViewCallback webViewCallback = new WebViewCallback() {
        @Override
        protected void onPageFinished(String url) {
            super.onPageFinished(url);
            // When the page finishes, the loading view is hidden and the bottom bar shown unless
            // the page's own URL failed. The scroller is refreshed 30 ms later in either case.
            if (!newsLoadFailed && newsStatusView != null) {
                newsStatusView.hide();
                showBottomActions();
            }
            scheduleScrollCheck(30);
        }

        @Override
        protected void onProgressChanged(int progress) {
            super.onProgressChanged(progress);
            // Above 90 % progress the page is handled as in onPageFinished, so the article shows
            // before loading completes. showBottomActions may run several times, with the same
            // result each time.
            if (progress > 90) {
                if (!newsLoadFailed && newsStatusView != null) {
                    newsStatusView.hide();
                    showBottomActions();
                    scheduleScrollCheck(30);
                }
            }
        }

        @Override
        protected void onReceivedError(String failingUrl, int errorCode,
                         String description) {
            super.onReceivedError(failingUrl, errorCode, description);
            LogUtils.debug(TAG, "news load error: " + errorCode + ", " + description);
            // Only errors for the article URL itself switch to the error view; errors for any
            // other URL are only logged.
            if (failingUrl != null && failingUrl.equals(detailInfo.getNewsUrl())) {
                newsLoadFailed = true;
                if (newsStatusView != null) {
                    newsStatusView.showError();
                }
                scheduleScrollCheck(30);
            }
        }
    };
    /**
     * Same handling as webViewCallback, applied to the comment page and its status view, without
     * touching the bottom bar.
     */
    private WebViewCallback commentCallback = new WebViewCallback() {
        @Override
        protected void onPageFinished(String url) {
            super.onPageFinished(url);
            if (!commentLoadFailed && commentStatusView != null) {
                commentStatusView.hide();
            }
            scheduleScrollCheck(30);
        }

        @Override
        protected void onProgressChanged(int progress) {
            super.onProgressChanged(progress);
            if (progress > 90) {
                if (!commentLoadFailed && commentStatusView != null) {
                    commentStatusView.hide();
                    scheduleScrollCheck(30);
                }
            }
        }

        @Override
        protected void onReceivedError(String failingUrl, int errorCode,
                         String description) {
            super.onReceivedError(failingUrl, errorCode, description);
            LogUtils.debug(TAG, "comment load error: " + errorCode + ", " + description);
            if (failingUrl != null && failingUrl.equals(detailInfo.getCommentUrl())) {
                commentLoadFailed = true;
                if (commentStatusView != null) {
                    commentStatusView.showError();
                }
                scheduleScrollCheck(30);
            }
        }
    };

    /**
     * Messages aren't handled; the handler only runs posted runnables.
     */
    @Override
    public void onMessage(Message msg) {

    }

    /**
     * Posts a scroller refresh after the given delay in ms, so the layout picks up new WebView or
     * list heights. The run is skipped if the fragment is no longer active.
     */
    private void scheduleScrollCheck(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActive()) {
                    return;
                }
                if (scrollerLayout != null) {
                    scrollerLayout.refreshScroll();
                }
            }
        }, delay);
    }

    @Override
    public void onLoaded(List items) {
        // Results are dropped when the fragment is inactive or the activity is finishing, so a
        // late callback doesn't touch a closing screen.
        if (!isActive() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        relatedView.setItems(items);
        scheduleScrollCheck(50);
    }

    // 相关搜索词数据的回调
    @Override
    public void onAppended(List appended) {
        if (!isActive() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Null or empty results leave the search section hidden; otherwise it is shown and the
        // words are appended.
        if (appended == null || appended.isEmpty()) {
            return;
        }
        searchRecycler.setVisibility(View.VISIBLE);
        searchTitle.setVisibility(View.VISIBLE);
        searchAdapter.addItems(appended);
    }

    @Override
    public boolean canBackPress() {
        // An open reply panel is closed and the back press consumed; otherwise the back press goes
        // ahead.
        if (replyFragment != null) {
            replyFragment.close();
            return false;
        }
        return true;
    }

    private boolean snapshotReported = false;

    private void reportWebSnapshot() {

        if (snapshotReported) {
            return;
        }
        // The flag is set before the enabled check. At most one snapshot is attempted per
        // fragment, and when snapshots are disabled the first DetailExitEvent still uses up that one
        // chance.
        snapshotReported = true;
        // Only when AdDataManager enables snapshots, the news WebView is captured on a white
        // background and reported with the item, the channel and the time since initData.
        if (AdDataManager.getInstance().isSnapshotEnabled()) {
            WebSnapshotReporter.getInstance().report(WebSnapshotReporter
                    .builder(detailInfo.getScene()).snapshot(ViewSnapshot.capture(newsWebView))
                    .bgColor(AppContext.getContext().getResources().getColor(R.color.ttdp_white_color))
                    .feed(detailInfo.item)
                    .category(detailInfo.channel)
                    .duration(SystemClock.elapsedRealtime() - createTime));
        }
    }

}
