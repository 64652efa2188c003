/*
 * Runs a full-screen vertical feed of video and ad pages. A presenter loads items and reports back
 * through onRefreshResult, a FeedAdapter holds them, and a VerticalViewPager pages through them.
 * Each page selection goes to onItemSelected, which switches the matching page holder and posts a
 * CardSelectEvent; the page listener also asks the presenter for more items near the end and
 * preloads the next video in the scroll direction. A list from ListCache can stand in while the
 * network is pending, tracked by the shared flags useLocalCache, loadedLocal and loadingMore and
 * by a delayed handler message. setDrawParams and setPageParams fill fields that initData,
 * initView and onInit read, so they come first.
 */
package com.bytedance.sdk.dp.proguard.analytics;

import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPGlobalReceiver;
import com.bytedance.sdk.dp.act.DPReportActivity;
import com.bytedance.sdk.dp.act.GlobalReceiverCallback;
import com.bytedance.sdk.dp.core.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.core.view.DPDrawGuideView;
import com.bytedance.sdk.dp.core.view.DPErrorView;
import com.bytedance.sdk.dp.core.view.VerticalViewPager;
import com.bytedance.sdk.dp.core.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.vod.VodManager;
import com.bytedance.sdk.dp.proguard.events.AdEvent;
import com.bytedance.sdk.dp.proguard.events.CardInsertEvent;
import com.bytedance.sdk.dp.proguard.events.CardRemoveEvent;
import com.bytedance.sdk.dp.proguard.events.CardSelectEvent;
import com.bytedance.sdk.dp.proguard.events.RefreshEvent;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.proguard.stats.PageStats;
import com.bytedance.sdk.dp.proguard.card.CardViewFactory;
import com.bytedance.sdk.dp.proguard.adconfig.NativeAdFactory;
import com.bytedance.sdk.dp.proguard.util.ApiParams;
import com.bytedance.sdk.dp.proguard.util.AdItemFilter;
import com.bytedance.sdk.dp.proguard.util.ClipboardUtils;
import com.bytedance.sdk.dp.proguard.util.DeviceInfo;
import com.bytedance.sdk.dp.proguard.util.DrawVideoState;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.util.NetworkUtils;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;
import com.bytedance.sdk.dp.proguard.util.Switches;
import com.bytedance.sdk.dp.proguard.util.ToastUtils;
import com.bytedance.sdk.dp.proguard.util.WeakHandler;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.app.PageStayTracker;
import com.bytedance.sdk.dp.proguard.app.DPEventCallback;
import com.bytedance.sdk.dp.proguard.core.PageCounterFactory;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.adconfig.AdView;
import com.bytedance.sdk.dp.proguard.net.RequestCallback;
import com.bytedance.sdk.dp.proguard.api.ReportApi;
import com.bytedance.sdk.dp.proguard.response.DislikeResponse;
import com.bytedance.sdk.dp.proguard.report.ReportFragment;
import com.bytedance.sdk.dp.proguard.share.ShareDialog;
import com.bytedance.sdk.dp.proguard.widget2.BaseFragment;
import com.bytedance.sdk.dp.proguard.widget2.BaseWidget;
import com.bytedance.sdk.dp.proguard.widget.Widget;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Feed 信息流
 */
public class DrawFragment extends BaseFragment<DrawPresenter> implements WeakHandler.Callback, DrawDataSource.DrawDataListener {

    /**
     * Pull-to-refresh is switched off in initView, so this layout only drives load-more through
     * presenter.loadMore. onRefreshResult clears both its refreshing and loading indicators after
     * each result.
     */
    private DPRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private ImageView closeButton;
    private VerticalViewPager viewPager;
    private FeedAdapter adapter;
    private DPErrorView errorView;
    private TextView pageCountView;
    private DPDrawGuideView guideView;
    private ReportFragment reportFragment;
    private CommentFragment commentFragment;
    /**
     * The more/share menu for the current page. onMoreClick opens a new one only when none is
     * showing. onPlayComplete will not auto-advance while it is visible.
     */
    private ShareDialog reportDialog;
    private DPWidgetDrawParams drawParams;
    /**
     * Built from nativeAdWidget, which may be null. It is told every selected position and handed
     * to the adapter through FeedListener.getWatchCounter.
     */
    private PageWatchCounter watchCounter;
    private Widget nativeAdWidget;
    /**
     * True only when the native ad widget was created and returned a non-null view. It decides
     * whether the guide's end shows the first-tip toast.
     */
    private boolean hasNativeAd = false;
    /**
     * onSelect and onShow are called only when sceneType is 0. onHide is called on every pause and
     * on view destruction.
     */
    private PageStayTracker immersionTracker;
    private AdRequest adRequest;
    /**
     * Copied from pageParams. Value 2 skips the ListCache preload, refresh(), network-driven
     * refreshes and the dislike menu entry, and makes onInit jump to the item flagged current.
     * Values 3 and 4 change how page items are loaded and when a CardInsertEvent is posted.
     */
    private int sceneType = 0;
    private String sceneName;
    /**
     * Derived from sceneName in updateSceneKey, with a fixed label as fallback. It is then pushed
     * as the category to the ad request, presenter, adapter, tracker and stats.
     */
    private String pageKey;
    private int sourceType;
    private DrawParamsBuilder pageParams;
    /**
     * Updated only in onItemSelected, so a deferred first selection leaves it unchanged. The
     * report flow, the page counter and FeedListener.getCurrentPosition read it.
     */
    private int currentPosition;
    /**
     * True while the report fragment is shown. It keeps onResume from resuming the adapter and is
     * passed into adapter.switchHolder.
     */
    private boolean fragmentHidden = false;
    private boolean resumed;
    /**
     * While true, a selection of page 0 before the first resume is skipped; onResume then replays
     * it. It is cleared once a VideoPageHolder is switched in, and set again after each successful
     * refresh so page 0 is reselected.
     */
    private boolean needsFirstShow = true;
    /**
     * True while the adapter shows cachedItems, set either in onInit or by handler message 100.
     * While true, no new delayed message is posted, and a dislike also removes the item from
     * ListCache.
     */
    private boolean useLocalCache = false;
    /**
     * Set once the first non-empty result arrives in local-cache mode and the cached pages after
     * the current one are trimmed. setAwakeData resets it.
     */
    private boolean loadedLocal = false;
    /**
     * Set together with useLocalCache in onInit. It means a load-more is still owed: the network
     * callback and page selection retry it until a non-empty result clears the flag.
     */
    private boolean loadingMore = false;
    /**
     * Set by the first onVideoShow. From then on, the delayed swap to cachedItems in onMessage no
     * longer happens.
     */
    private boolean videoShown = false;
    /**
     * Holds awake data that arrived before the fragment was attached. onInit replays it and then
     * clears it; onViewDestroy drops it.
     */
    private String pendingAwakeData;
    /**
     * A snapshot of the personalization state. onResume compares it with the current value, so a
     * change made on the privacy setting screen triggers a refresh.
     */
    private int privacyState = AdDataManager.getInstance().getPersonalizationState();
    /**
     * Set by the DPReportActivity callback. showReportResult shows one toast based on
     * reportSuccess and then clears this flag, so each result is shown once.
     */
    private boolean reportPending = false;
    private boolean reportSuccess = false;
    /**
     * Filled in initData from ListCache only when the personalization state is 1, CardViewFactory
     * is not restricted and sceneType is not 2. It is cleared when awake data takes over.
     */
    private final List<FeedItem> cachedItems = new ArrayList<>();
    /**
     * Bound to the main looper. Only message 100 is used: it is posted 3000 ms after each
     * selection while not in local-cache mode, and removed on view destruction and when awake data
     * arrives.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Static and shared by every instance. It stays -1 until an initScreenSize call, and the last
     * fragment to run initView sets the value.
     */
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    private DetailEventReporter statsHelper = new DetailEventReporter();
    /**
     * Any AdEvent makes the presenter re-evaluate its ads. The listener is registered in initData
     * and unregistered in onViewDestroy.
     */
    private EventListener videoEventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof AdEvent && presenter != null) {
                presenter.onAdChanged();
            }
        }
    };
    /**
     * Taken lazily from pageParams.items on the first dislike and grown with each reported next
     * item. If onInit nulled pageParams.items on the cached path before that, it stays null and no
     * remove events are posted.
     */
    private List<FeedItem> cachedInitialItems;

    /**
     * createPresenter, initData, initAdRequest and initView read this value. If it is missing,
     * they fall back to pageParams or empty strings.
     */
    public void setDrawParams(@NonNull DPWidgetDrawParams drawParams) {
        this.drawParams = drawParams;
    }

    /**
     * A non-empty scene from here wins over drawParams.mScene, because initData only fills
     * sceneName when it is still empty.
     */
    public void setPageParams(@NonNull DrawParamsBuilder pageParams) {
        this.pageParams = pageParams;
        this.sceneType = pageParams.sceneType;
        this.sceneName = pageParams.scene;
        this.sourceType = pageParams.sourceType;
    }

    /**
     * Copies whatever fields are set at this point. pageKey and adRequest may still be null, so
     * updateSceneKey pushes both to the presenter again once they exist.
     */
    @Override
    protected DrawPresenter createPresenter() {
        DrawPresenter presenter = new DrawPresenter();
        presenter.setDrawParams(drawParams);
        presenter.setAdRequest(adRequest);
        presenter.setSceneType(sceneType);
        presenter.setPageKey(pageKey);
        presenter.setSceneName(sceneName);
        presenter.setExtraParams(pageParams != null ? pageParams.extraParams : null);
        return presenter;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_draw;
    }

    /**
     * The order matters. sceneName is resolved first because updateSceneKey derives pageKey from
     * it, and pageKey must exist before initAdRequest, which uses it as the request category. The
     * tracker is created afterwards, using the final pageKey.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        if (TextUtils.isEmpty(sceneName)) {
            sceneName = drawParams == null ? "" : drawParams.mScene;
        }

        EventBus.getInstance().register(videoEventListener);


        updateSceneKey();
        initAdRequest();

        if (immersionTracker == null) {
            immersionTracker = new PageStayTracker(contentView, pageKey, "immersion");
        }

        // The cached list is only collected here; onInit shows it only when the network state
        // allows, and onMessage can swap it in later.
        if (AdDataManager.getInstance().getPersonalizationState() == 1 && !CardViewFactory.isRestricted() && sceneType != 2) {
            List<FeedItem> list = ListCache.getInstance().getItems();
            if (list != null) {
                cachedItems.addAll(list);
            }
        }
    }

    /**
     * Also runs on every RefreshEvent, so a scene label change reaches all collaborators. The null
     * checks matter because during initData the adapter, and possibly the presenter, do not exist
     * yet.
     */
    private void updateSceneKey() {
        this.pageKey = AdItemFilter.getSvDrawLabel(sceneName);
        if (TextUtils.isEmpty(this.pageKey)) {
            this.pageKey = "hotsoon_video_detail_draw";
        }

        if (adRequest != null) {
            adRequest.setCategory(pageKey);
        }
        if (presenter != null) {
            presenter.setPageKey(pageKey);
            presenter.setAdRequest(adRequest);
        }
        if (adapter != null) {
            adapter.setCategory(pageKey);
            adapter.setAdRequest(adRequest);
        }
        if (immersionTracker != null) {
            immersionTracker.setCategory(pageKey);
        }
        if (statsHelper != null) {
            // Resets the playing state before the new source info is set, so stats for the old
            // category do not carry over.
            statsHelper.resetPlaying();
            statsHelper.setSourceInfo(sceneName, pageKey);
        }
    }

    /**
     * Ad code ids come from drawParams first, then pageParams, else "". When
     * Switches.isTextEnabled accepts the pair, the native code and type 4 replace the default type
     * 1. The offset and the widget hash come only from drawParams; the hash is
     * drawParams.hashCode(), the same key destroy() releases.
     */
    private void initAdRequest() {
        String adCode = (drawParams == null) ? (pageParams == null ? "" : pageParams.adCodeId) : drawParams.mAdCodeId;
        final String nativeAdCode = (drawParams == null) ? (pageParams == null ? "" : pageParams.nativeAdCodeId) : drawParams.mNativeAdCodeId;
        int adType = 1;
        if (Switches.isTextEnabled(adCode, nativeAdCode)) {
            adCode = nativeAdCode;
            adType = 4;
        }
        int adOffset = 0;
        int externalId = 0;
        if (drawParams != null) {
            adOffset = drawParams.mAdOffset;
            externalId = drawParams.hashCode();
        }

        // The width is the screen width converted from px to dp.
        adRequest = AdRequest.create(sceneName)
                .setCodeId(adCode)
                .setWidgetHash(externalId)
                .setCategory(pageKey)
                .setWidth(ScreenUtils.pxToDp(ScreenUtils.getScreenWidth(AppContext.getContext())))
                .setOffset(AdOffset.build(adOffset));

        // The host ad listener is registered before either load call.
        AdManager.getInstance().addListener(adType, adRequest, drawParams == null ? null : drawParams.mAdListener);
        // Preloading happens only when the scene switch is off. The load with the listener runs either way.
        if (!Switches.isEnabledAt(sceneType)) {
            AdManager.getInstance().load(adRequest, 0);
        }
        AdManager.getInstance().load(adType, adRequest, drawParams == null ? null : drawParams.mAdListener);
    }

    /**
     * Screen size and the page counter are set up before the adapter, so the static sizes exist
     * before any page is built. pageFrom is 'draw' for sceneType 0 and 'play activity' for every
     * other scene.
     */
    @Override
    protected void initView(View view) {
        initScreenSize();
        initPageCounter();


        int pageFrom = DPLuck.SCENE_DRAW;
        if (sceneType != 0) {
            pageFrom = DPLuck.SCENE_PLAY_ACTIVITY;
        }
        addContentView(DPEventCallback.createView(getContext(), pageFrom));


        // The widget's view is added only when Switches.isExtraEnabled() is true and the widget
        // returns a view; the counter below is built even when the widget is null.
        if (Switches.isExtraEnabled()) {
            nativeAdWidget = NativeAdFactory.create(getContext());
            if (nativeAdWidget != null) {
                if (nativeAdWidget.getView() != null) {
                    hasNativeAd = true;
                    addContentView(nativeAdWidget.getView());
                }
                nativeAdWidget.setListener(new Widget.Listener() {
                });
            }
        }

        watchCounter = new PageWatchCounter(nativeAdWidget);

        refreshLayout = findViewById(R.id.ttdp_draw_refresh);
        refreshLayout.setIsCanSecondFloor(false);
        refreshLayout.setRefreshEnable(false);
        // The presenter reports loaded items back through onRefreshResult.
        refreshLayout.setOnLoadListener(new DPRefreshLayout.LoadListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });

        progressBar = findViewById(R.id.ttdp_draw_progress);

        closeButton = findViewById(R.id.ttdp_draw_close);
        // Swaps in the bundled close drawable unless the settings ask for the default icon.
        if (!AdDataManager.getInstance().useDefaultCloseIcon()) {
            closeButton.setImageDrawable(getResources().getDrawable(R.drawable.ttdp_close));
        }
        // A host close listener replaces the default activity finish. onDPClose is reported in
        // both cases, and each host call sits in its own try, so an exception is only logged.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawParams != null && drawParams.mCloseListener != null) {
                    try {
                        drawParams.mCloseListener.onClick(v);
                    } catch (Throwable e) {
                        LogUtils.error("DPDrawFragment", "error occurred: IDPDrawListener.mCloseListener.onClick()", e);
                    }
                } else if (getActivity() != null) {
                    getActivity().finish();
                }

                if (drawParams != null && drawParams.mListener != null) {
                    try {
                        drawParams.mListener.onDPClose();
                    } catch (Throwable e) {
                        LogUtils.error("DPDrawFragment", "error occurred: IDPDrawListener.onDPClose()", e);
                    }
                }
            }
        });
        if (drawParams != null && drawParams.mIsHideClose) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }


        errorView = findViewById(R.id.ttdp_draw_error_view);
        // Without a network only a toast is shown. The error view stays visible and nothing is
        // requested.
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                    errorView.setErrorVisible(false);
                    presenter.refreshData();
                } else {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.ttdp_str_no_network_tip));
                }
            }
        });

        adapter = new FeedAdapter(getContext());
        adapter.setSceneType(sceneType);
        adapter.setSourceType(sourceType);
        adapter.setScene(sceneName);
        adapter.setCategory(pageKey);
        adapter.setAdRequest(adRequest);
        adapter.setDrawParams(drawParams);

        adapter.setListener(new FeedAdapter.FeedListener() {

            // videoShown is set before any early return, so the delayed cache swap is blocked even
            // when no guide appears. The guide only appears on page 0, at most once per fragment
            // (guideView stays non-null), and not when the draw-video flag was pending or the host
            // disabled the guide. Errors while building it are swallowed.
            @Override
            public void onVideoShow() {
                videoShown = true;
                if (viewPager == null || viewPager.getCurrentItem() != 0) {
                    return;
                }
                if (!isFragmentAdded()) {
                    return;
                }
                if (DrawVideoState.getInstance().consumeDrawVideoFlag()) {
                    return;
                }
                if (drawParams != null && !drawParams.mIsShowGuide) {
                    return;
                }
                try {
                    if (guideView == null) {
                        guideView = new DPDrawGuideView(getContext());
                        guideView.setListener(new DPDrawGuideView.GuideListener() {

                            @Override
                            public void onGuideEnd() {
                                if (hasNativeAd) {
                                    ToastUtils.show(getContext(), getResources().getString(R.string.ttdp_red_first_tip));
                                }
                            }
                        });
                        guideView.show(true, (ViewGroup) contentView);
                    }
                } catch (Throwable ignored) {
                }
            }


            // The comment fragment goes into ttdp_draw_comment_frame with a fixed tag and replace,
            // so opening comments again swaps out the previous one. Below API 17 a framework
            // fragment has no child manager, so the fragment manager is used.
            // commitAllowingStateLoss lets the commit run even after the state is saved.
            @Override
            public void onCommentClick(View dst, FeedItem data) {
                CommentFragment fragment = CommentFragment.newInstance(hasSupportFragment(), data.getCommentCount(), data.getCommentUrl(), data.getGroupId(), pageKey);
                fragment.setItem(data).setSceneType(sceneType).setPageKey(pageKey).setSceneName(sceneName).setSourceType(sourceType).setDrawParams(drawParams).setListener(new CommentFragment.CommentFragmentListener() {
                    // The shown fragment is stored so that canBackPress and onPlayComplete can
                    // tell that comments are open; hiding it clears the field.
                    @Override
                    public void onFragmentShow(BaseWidget fragment) {
                        if (fragment instanceof CommentFragment) {
                            commentFragment = (CommentFragment) fragment;
                        }
                    }

                    @Override
                    public void onFragmentHide(BaseWidget fragment) {
                        if (fragment instanceof CommentFragment && commentFragment != null) {
                            commentFragment = null;
                        }
                    }
                });

                if (hasSupportFragment()) {
                    if (supportFragment != null) {
                        supportFragment.getChildFragmentManager().beginTransaction().replace(R.id.ttdp_draw_comment_frame, fragment.getFragment(), "dp_draw_comment_tag").commitAllowingStateLoss();
                    }
                } else {
                    if (frameworkFragment != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            frameworkFragment.getChildFragmentManager().beginTransaction().replace(R.id.ttdp_draw_comment_frame, fragment.getFragment2(), "dp_draw_comment_tag").commitAllowingStateLoss();
                        } else {
                            frameworkFragment.getFragmentManager().beginTransaction().replace(R.id.ttdp_draw_comment_frame, fragment.getFragment2(), "dp_draw_comment_tag").commitAllowingStateLoss();
                        }
                    }

                }
            }

            // Builds a fresh dialog each time none is showing. Every action resolves the target
            // item itself, from the current pager item or currentPosition.
            @Override
            public void onMoreClick(View dst, FeedItem data) {
                if (reportDialog != null && reportDialog.isShowing()) {
                    return;
                }
                reportDialog = ShareDialog.create(getActivity());
                reportDialog.setListener(new ShareDialog.OnShareListener() {
                    @Override
                    public void onItemClick(String tag) {
                        switch (tag) {
                            // The report screen gets the pager's current item as position, but the
                            // item at currentPosition as data. The outcome is stored and later
                            // turned into a toast by showReportResult.
                            case "report":
                                // 举报
                                DPReportActivity.start(drawParams, viewPager.getCurrentItem(), pageKey, adapter == null ? null : adapter.getItem(currentPosition) instanceof FeedItem ? (FeedItem) (adapter.getItem(currentPosition)) : null, new DPReportActivity.ReportResultCallback() {
                                    @Override
                                    public void onResult(boolean isSuccess) {
                                        reportPending = true;
                                        reportSuccess = isSuccess;
                                    }
                                });
                                break;
                            // The state is snapshotted before launching, so onResume can detect a
                            // change and refresh.
                            case "privacy_setting":
                                // 个性化设置
                                privacyState = AdDataManager.getInstance().getPersonalizationState();
                                DPPrivacySettingActivity.launch();
                                break;
                            case "copy_link":
                                // 复制链接
                                try {
                                    // Non-feed pages and items without a share URL copy nothing.
                                    // Any error is swallowed.
                                    Object dst = adapter.getItem(viewPager.getCurrentItem());
                                    if (!(dst instanceof FeedItem)) {
                                        break;
                                    }
                                    FeedItem data = (FeedItem) dst;
                                    String link = data.getShareUrl();
                                    if (TextUtils.isEmpty(link)) {
                                        break;
                                    }
                                    ClipboardUtils.copy(AppContext.getContext(), link);
                                    ToastUtils.show(getActivity(), AppContext.getContext().getResources().getString(R.string.ttdp_str_copy_success));
                                } catch (Throwable ignored) {
                                }

                                break;
                            // Ads go to the ad dislike flow; the return there leaves onItemClick
                            // at once. Only video items are removed locally, counted in stats and
                            // sent to the dislike API, whose result is ignored.
                            case "dislike":
                                // 不喜欢
                                if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                                    // 无网络
                                    ToastUtils.show(getActivity() == null ? AppContext.getContext() : getActivity(),
                                            AppContext.getContext().getString(R.string.ttdp_report_no_network_tip));
                                    break;
                                }
                                Object dst = adapter.getItem(viewPager.getCurrentItem());
                                if (dst instanceof FeedItem) {
                                    FeedItem data = (FeedItem) dst;
                                    if (data.isAd()) {
                                        showAdDislike();
                                        return;
                                    }
                                    if (data.isVideo()) {
                                        removeCurrentItem();
                                        ToastUtils.show(getActivity() == null ? AppContext.getContext() : getActivity(),
                                                AppContext.getContext().getString(R.string.ttdp_dislike_video));
                                        statsHelper.reportDislike(data, sceneType, sourceType);
                                        // Only while the cached list is shown is the item also
                                        // dropped from ListCache, so it is not shown again from
                                        // there.
                                        if (useLocalCache) {
                                            ListCache.getInstance().remove(data);
                                        }
                                        ReportApi.dislike(pageKey, data.getGroupId(), data.getItemId(), new RequestCallback<DislikeResponse>() {
                                            @Override
                                            public void onSuccess(DislikeResponse result) {
                                            }

                                            @Override
                                            public void onFailure(int code, String err, @Nullable DislikeResponse error) {
                                            }
                                        });
                                    }
                                } else if (dst instanceof AdItem) {
                                    showAdDislike();
                                }
                                break;
                        }
                    }
                });
                // sceneType 2 hides the dislike entry.
                reportDialog.setDislikeVisible(sceneType != 2);
                reportDialog.setCopyLinkVisible(data != null);
                reportDialog.show();

            }

            // Copies the new user info into the first item whose user id matches, then stops.
            // Items without user info are skipped, as is an update with an empty user id.
            @Override
            public void onUserUpdate(UserInfo data) {
                try {
                    if (data != null && adapter != null) {
                        int count = adapter.getCount();
                        for (int i = 0; i < count; i++) {
                            Object dst = adapter.getItem(i);
                            if (!(dst instanceof FeedItem)) {
                                continue;
                            }
                            FeedItem dataItem = (FeedItem) dst;
                            if (dataItem.getUserInfo() != null && !TextUtils.isEmpty(data.getUserId()) && data.getUserId().equals(dataItem.getUserInfo().getUserId())) {
                                dataItem.setUserInfo(data);
                                break;
                            }
                        }
                    }
                } catch (Throwable ignore) {
                }

            }

            // Auto-advance is skipped while comments are open, while the report fragment is up, or
            // while the menu dialog is showing. forceNext bypasses only the auto-play-next
            // setting, not these checks.
            @Override
            public void onPlayComplete(boolean forceNext) {
                if (commentFragment != null) {
                    return;
                }
                if (reportFragment != null && fragmentHidden) {
                    return;
                }
                if (reportDialog != null && reportDialog.isShowing()) {
                    return;
                }

                if (!forceNext && !AdDataManager.getInstance().isAutoPlayNext()) {
                    return;
                }
                if (viewPager != null) {
                    viewPager.scrollToNext(true);
                }
            }

            @Override
            public int getCurrentPosition() {
                return currentPosition;
            }

            @Override
            public PageWatchCounter getWatchCounter() {
                return watchCounter;
            }
        });
        // The observer toggles the progress bar on each data change and is unregistered in
        // onViewDestroy.
        adapter.registerDataSetObserver(dataObserver);

        viewPager = findViewById(R.id.ttdp_draw_pager);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side alive. onItemSelected and showAdDislike look for the current
        // page among these children.
        viewPager.setOffscreenPageLimit(1);

        // 设置跳转的条件
        viewPager.setMinFlingDistance(AdDataManager.getInstance().getMinFlingDistance());
        // All three thresholds come from AdDataManager settings.
        viewPager.setMinFlingVelocity(AdDataManager.getInstance().getMinFlingVelocity());
        viewPager.setMinScrollDistance(AdDataManager.getInstance().getMinScrollDistance());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The first onPageScrolled at offset 0 is turned into one selection of that page, so
            // the starting page gets the same handling as a swiped-to page.
            private boolean initialScroll = true;
            // Starts at -1, so the first selection of any page counts as moving forward and
            // preloads the page after it.
            private int lastPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (initialScroll && positionOffset == 0f && positionOffsetPixels == 0) {
                    onPageSelected(position);
                    initialScroll = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (immersionTracker != null && sceneType == 0) {
                    immersionTracker.onSelect(sceneName);
                }
                onItemSelected(position);
                if (watchCounter != null) {
                    watchCounter.onPositionChanged(position);
                }

                // Loads more near the end. With 10 items, positions 8 and 9 qualify. It also loads
                // after the first scroll while a load-more is still owed in local-cache mode.
                if (position >= adapter.getCount() - 2 || (!initialScroll && loadingMore && !loadedLocal)) {
                    presenter.loadMore();
                }

                // 预加载
                int prepareIndex = -1;
                // The page ahead in the swipe direction is preloaded. Going from 3 to 4 preloads
                // 5, going from 4 to 3 preloads 2, and reselecting the same page preloads nothing.
                // Only non-ad FeedItems are preloaded, each with a size of 800 × 1024 = 819200.
                if (position > lastPosition) {
                    prepareIndex = position + 1;
                } else if (position < lastPosition) {
                    prepareIndex = position - 1;
                }
                if (prepareIndex > -1 && prepareIndex < adapter.getCount()) {
                    Object dst = adapter.getItem(prepareIndex);
                    if (dst instanceof FeedItem) {
                        FeedItem draw = (FeedItem) dst;
                        if (!draw.isAd()) {
                            VodManager.preload(draw, 800L * 1024);
                        }
                    }
                }
                lastPosition = position;

                // Both host overloads are called. The extras only hold group_id and the title when
                // the page is a FeedItem.
                if (drawParams != null && drawParams.mListener != null) {
                    try {
                        drawParams.mListener.onDPPageChange(position);
                        Map<String, Object> extras = new HashMap<>();
                        Object dst = adapter.getItem(position);
                        if (dst instanceof FeedItem) {
                            extras.put("group_id", ((FeedItem) dst).getGroupId());
                            extras.put("extra", ((FeedItem) dst).getTitle());
                        }
                        drawParams.mListener.onDPPageChange(position, extras);
                    } catch (Throwable e) {
                        LogUtils.error("DPDrawFragment", "error occurred: IDPDrawListener.onDPPageChange()", e);
                    }
                }

                updatePageCounter();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any state other than idle counts as scrolling.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // PageStats is told whenever scrolling starts or settles.
                    PageStats.onScrollIdle(getContext());
                } else {
                    PageStats.onScrollStart(getContext());
                }
            }
        });
    }

    /**
     * The event is sent first because it reads the item at currentItem and the items after it. The
     * pager then moves off the item before removal: with 5 items and current 4 it goes to 3,
     * otherwise to the next page. A single item is removed without moving.
     */
    private void removeCurrentItem() {
        int currentItem = viewPager.getCurrentItem();
        dispatchDislikeEvent(currentItem);
        if (adapter.getCount() == 1) {
            adapter.removeItem(currentItem);
        } else {
            if (currentItem == adapter.getCount() - 1) {
                viewPager.setCurrentItem(currentItem - 1);
            } else {
                viewPager.setCurrentItem(currentItem + 1);
            }
            adapter.removeItem(currentItem);
        }
    }

    /**
     * An event is posted only when the removed item is one of the items passed in through
     * pageParams, matched by group id. The next item is the first later non-ad FeedItem that is
     * not already in that list.
     */
    private void dispatchDislikeEvent(final int currentItem) {
        // The list is captured only once. Later changes to pageParams.items are not seen.
        if (cachedInitialItems == null) {
            cachedInitialItems = pageParams == null ? null : pageParams.items;
        }
        Object object = adapter.getItem(currentItem);
        if (!(object instanceof FeedItem)) {
            return;
        }
        if (cachedInitialItems == null || cachedInitialItems.isEmpty()) {
            return;
        }
        boolean found = false;
        for (FeedItem video : cachedInitialItems) {
            if (video == null) {
                continue;
            }
            // Stops at the first item with the same group id.
            found = video.getGroupId() == ((FeedItem) object).getGroupId();
            if (found) {
                break;
            }
        }
        if (!found) {
            return;
        }
        final CardRemoveEvent event = new CardRemoveEvent();
        event.setRemovedItem((FeedItem) object);

        FeedItem extra = null;
        final List<Object> data = adapter.getItems();
        // The first non-ad FeedItem after the removed item is the replacement candidate; it is
        // dropped if its group id is already in the list.
        for (int i = currentItem + 1; i < data.size(); i++) {
            Object dst = data.get(i);
            if (dst instanceof FeedItem && !((FeedItem) dst).isAd()) {
                extra = (FeedItem) dst;
                break;
            }
        }
        if (extra != null) {
            for (FeedItem video : cachedInitialItems) {
                if (video == null) {
                    continue;
                }
                if (video.getGroupId() == extra.getGroupId()) {
                    extra = null;
                    break;
                }
            }
        }


        if (extra != null) {
            // The reported replacement joins the list, so disliking it later also posts an event.
            cachedInitialItems.add(extra);
        }
        event.setNextItem(extra);
        EventBus.getInstance().post(event);

    }

    /**
     * Finds the visible child whose holder position equals the pager's current item and opens that
     * holder's dislike UI. Picking an option removes the page through removeCurrentItem; show and
     * cancel do nothing.
     */
    private void showAdDislike() {
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewPager.getChildAt(i);
            if (!(child.getTag() instanceof DrawPageHolder)) {
                continue;
            }
            DrawPageHolder tag = (DrawPageHolder) child.getTag();
            if (viewPager.getCurrentItem() != tag.getPosition() || getActivity() == null) {
                continue;
            }
            tag.showDislike(getActivity(), new AdView.AdLoadListener() {
                @Override
                public void onSelected(int code, String message) {
                    removeCurrentItem();
                }

                @Override
                public void onShow() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Skipped when the content view is not a ViewGroup; updatePageCounter then finds the field
     * null and does nothing.
     */
    private void initPageCounter() {
        if (!(contentView instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) contentView;
        pageCountView = PageCounterFactory.create(parent);
    }

    /**
     * The text is currentPosition over the item count. With position 2 of 10 items it shows
     * "2/10", since positions start at 0. Any error is swallowed.
     */
    private void updatePageCounter() {
        try {
            if (pageCountView != null) {
                String content = (currentPosition) + "/" + adapter.getCount();
                pageCountView.setText(content);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The spinner is visible exactly while the adapter is empty. Changes after the activity starts
     * finishing are ignored.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (adapter == null || getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (adapter.getCount() > 0) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Without an activity, ScreenUtils values are used. On API 17 and up, getRealMetrics gives the
     * full display size. Older versions try the raw size getters by reflection, and fall back to
     * getWidth/getHeight if that fails. The locals shadow the static fields, hence the
     * class-qualified writes.
     */
    private void initScreenSize() {
        if (getActivity() == null) {
            screenWidth = ScreenUtils.getScreenWidth(AppContext.getContext());
            screenHeight = ScreenUtils.getScreenHeight(AppContext.getContext());
            return;
        }

        int screenWidth = 0;
        int screenHeight = 0;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            screenWidth = realDisplayMetrics.widthPixels;
            screenHeight = realDisplayMetrics.heightPixels;
        } else {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                screenWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                screenHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            }
        }
        DrawFragment.screenHeight = screenHeight;
        DrawFragment.screenWidth = screenWidth;
    }

    /**
     * The first-page skip keeps page 0 from starting before the first resume; onResume replays it.
     * Each selection outside local-cache mode queues another message 100, and onMessage decides
     * whether it still applies.
     */
    private void onItemSelected(int position) {
        if (position == 0 && !resumed && needsFirstShow) {
            return;
        }
        if (!useLocalCache) {
            handler.sendEmptyMessageDelayed(100, 3000);
        }
        currentPosition = position;
        int childCount = viewPager.getChildCount();

        // 切换视频
        Object dst = adapter.getItem(position);

        // Only the child whose holder position matches is switched in. needsFirstShow clears only
        // for a VideoPageHolder, so a non-video first page leaves it set.
        for (int i = 0; i < childCount; i++) {
            View child = viewPager.getChildAt(i);
            if (!(child.getTag() instanceof DrawPageHolder)) {
                continue;
            }
            DrawPageHolder tag = (DrawPageHolder) child.getTag();
            if (position == tag.getPosition()) {
                if (adapter != null) {
                    adapter.switchHolder(position, tag, fragmentHidden);
                }
                if (tag instanceof VideoPageHolder) {
                    needsFirstShow = false;
                }
                break;
            }
        }

        if (dst instanceof FeedItem) {
            CardSelectEvent.obtain().setItem((FeedItem) dst).send();
        }
    }

    /**
     * Awake data that arrived early wins over everything else and discards the cached list.
     * Otherwise cached items are shown when the network type is neither 5 nor 1; page items from
     * pageParams are used next; the last resort is a single prestrained item or a full refresh.
     */
    @Override
    protected void onInit() {
        super.onInit();

        EventBus.getInstance().register(refreshListener);

        boolean initRequest = (pendingAwakeData != null);
        if (initRequest) {
            cachedItems.clear();
        }

        int networkState = NetworkUtils.getNetworkType(getContext());
        if (!initRequest) {
            if (networkState != 5 && networkState != 1 && !cachedItems.isEmpty()) {
                if (adapter != null) {
                    adapter.appendData(cachedItems);
                }
                // Page items are dropped once the cached list is shown.
                if (pageParams != null && pageParams.items != null) {
                    pageParams.items = null;
                }
                useLocalCache = true;
                loadingMore = true;
            }


            if (pageParams != null && pageParams.hasItems()) {
                // sceneType 3 hands the items to the presenter, 2 shows them as given, and any
                // other scene merges them through the presenter first.
                if (sceneType == 3) {
                    presenter.setItems(pageParams.items);
                } else if (sceneType == 2) {
                    adapter.appendData(pageParams.items);
                    int i = 0;
                    // Scans from the end, so the last item flagged current wins. With no flag, the
                    // pager stays on page 0.
                    for (int j = pageParams.items.size() - 1; j >= 0; j--) {
                        FeedItem item = pageParams.items.get(j);
                        if (item.isCurrent()) {
                            i = j;
                            break;
                        }
                    }
                    viewPager.setCurrentItem(i, false);
                } else {
                    adapter.appendData(presenter.mergeItems(pageParams.items));
                }
            } else {
                if (sceneType != 2) {
                    // In local-cache mode the prestrained item is not taken, so refreshData runs
                    // instead.
                    FeedItem readyItem = useLocalCache ? null : PrestrainCache.getInstance().takeCachedItem();
                    if (readyItem != null) {
                        List<FeedItem> temps = new ArrayList<FeedItem>();
                        temps.add(readyItem);
                        presenter.loadWithItems(temps);
                    } else {
                        presenter.refreshData();
                    }
                }
            }
        } else {
            setAwakeData(pendingAwakeData);
            pendingAwakeData = null;
        }
        // Passing the same old and new state runs the offline and no-wifi handling once at start,
        // without the refresh that needs a state change.
        globalReceiverCallback.onNetworkChanged(networkState, networkState);
    }

    /**
     * Shows at most one toast per report result, then clears the pending flag.
     */
    @Override
    public void showReportResult() {
        super.showReportResult();
        if (reportPending) {
            if (reportSuccess) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.ttdp_report_success_tip));
            } else {
                ToastUtils.show(getActivity(), getResources().getString(R.string.ttdp_report_fail_tip));
            }
            reportPending = false;
        }

    }

    /**
     * The first resume replays the deferred page-0 selection; later ones resume the adapter unless
     * the report fragment is up. An empty adapter with a network and no page items triggers a
     * refresh, except in sceneType 2. So does a personalization change made while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        DPGlobalReceiver.addListener(globalReceiverCallback);
        if (needsFirstShow) {
            needsFirstShow = false;
            if (viewPager != null) {
                if (viewPager.getCurrentItem() == 0) {
                    onItemSelected(0);
                }
            }
        } else {
            if (adapter != null) {
                if (reportFragment == null && !fragmentHidden) {
                    adapter.onResume();
                }

            }
        }
        if (immersionTracker != null && sceneType == 0) {
            immersionTracker.onShow(sceneName);
        }
        if (NetworkUtils.isNetworkAvailable(getContext()) && adapter != null && adapter.getCount() <= 0 && sceneType != 2
                && presenter != null && (pageParams == null || !pageParams.hasItems())) {
            presenter.refreshData();
        }
        if (sceneType != 2 && privacyState != AdDataManager.getInstance().getPersonalizationState()) {
            if (presenter != null) {
                presenter.refreshData();
            }
            privacyState = AdDataManager.getInstance().getPersonalizationState();
        }
    }

    /**
     * The network listener is removed here and added back in onResume, so network changes are only
     * handled while resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        DPGlobalReceiver.removeListener(globalReceiverCallback);
        if (adapter != null) {
            adapter.onPause();
        }
        if (immersionTracker != null) {
            immersionTracker.onHide();
        }
    }

    /**
     * Offline: the error view is hidden when the old state is not 0, otherwise shown only if the
     * feed is empty. Online: an owed load-more is retried, the error is hidden, a custom no-wifi
     * toast shows for any new state other than 1, and a real state change with an empty feed
     * triggers a refresh.
     */
    private final GlobalReceiverCallback globalReceiverCallback = new GlobalReceiverCallback() {
        @Override
        public void onNetworkChanged(int oldState, int newState) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                // no internet
                if (oldState != 0) {
                    errorView.setErrorVisible(false);
                } else if (adapter != null && adapter.getCount() <= 0) {
                    errorView.setErrorVisible(true);
                }
                return;
            }
            if (loadingMore) {
                // The flag stays set only when the new state is neither 5 nor 1, so the owed
                // load-more can be retried later.
                loadingMore = newState != 5 && newState != 1;
                if (!loadedLocal && sceneType != 2) {
                    presenter.loadMore();
                }
            }
            errorView.setErrorVisible(false);
            if (newState != 1) {
                ToastUtils.showCustom(getActivity(), View.inflate(getActivity(), R.layout.ttdp_view_toast_draw, null),
                        getResources().getString(R.string.ttdp_str_no_wifi_tip));
            }
            if (oldState != newState && adapter != null && adapter.getCount() <= 0
                    && NetworkUtils.isNetworkAvailable(getContext())
                    && sceneType != 2) {
                presenter.refreshData();
            }
        }
    };

    /**
     * Every load ends here, and awake data arrives here as a successful result. On success a
     * non-empty list resets the pager to page 0 and becomes the adapter content. On failure any
     * returned items are appended. In both cases the spinners stop, the error view follows
     * emptiness, and the page counter is updated.
     */
    @Override
    public void onRefreshResult(boolean success, List<FeedItem> videoList) {

        if (success) {
            if (drawParams != null && drawParams.mListener != null) {
                try {
                    drawParams.mListener.onDPRefreshFinish();
                } catch (Throwable e) {
                    LogUtils.error("DPDrawFragment", "error occurred: IDPDrawListener.onDPRefreshFinish()", e);
                }
            }
        }
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);

        // Runs once per local-cache session. With cached pages 0 to 5 and position 2, pages 3 to 5
        // are removed and the request time, cache size and removed count are reported.
        if (useLocalCache && videoList != null && !videoList.isEmpty() && !loadedLocal) {
            loadedLocal = true;
            int removed = adapter.removeItemsFrom(currentPosition + 1);
            statsHelper.reportPrestrainDelete(presenter.getRequestTime(), cachedItems.size(), removed);
        }
        if (success) {
            // Set again so that onItemSelected(0) below is not skipped.
            needsFirstShow = true;
            if (videoList != null && !videoList.isEmpty()) {
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0, false);
                }
                if (useLocalCache && !loadedLocal) {
                    adapter.appendData(videoList);
                } else {
                    adapter.setItems(videoList);
                }

                // Only page 0 is handled here; if the pager did not move there, its own listener
                // handles the selection.
                if (viewPager.getCurrentItem() == 0) {
                    onItemSelected(viewPager.getCurrentItem());
                }

            }
        } else {
            if (videoList != null && !videoList.isEmpty()) {
                adapter.appendData(videoList);
            }
        }

        if (adapter != null) {
            errorView.setErrorVisible(adapter.getCount() <= 0);
        }
        // Any non-empty result ends local-cache mode and clears the owed load-more.
        if (videoList != null && !videoList.isEmpty()) {
            useLocalCache = false;
            loadingMore = false;
        }

        // For sceneType 3 or 4 without page items, the first video in the feed is posted as a
        // CardInsertEvent.
        if (pageParams != null && !pageParams.hasItems()
                && adapter.getCount() != 0
                && (sceneType == 3 || sceneType == 4)) {
            List<Object> dataSet = adapter.getItems();
            FeedItem vod = null;
            for (Object item : dataSet) {
                if (!(item instanceof FeedItem) || !((FeedItem) item).isVideo()) {
                    continue;
                }
                vod = (FeedItem) item;
                break;
            }
            if (vod != null) {
                EventBus.getInstance().post(new CardInsertEvent(vod));
            }
        }

        updatePageCounter();
    }

    /**
     * Scans from the end for the newest real item, skipping ads and placeholders. It returns 0
     * when there is none.
     */
    @Override
    public long getLastItemTimestamp() {
        if (adapter != null) {
            for (int i = adapter.getCount() - 1; i >= 0; i--) {
                Object item = adapter.getItem(i);
                if (item instanceof FeedItem) {
                    FeedItem video = (FeedItem) item;
                    if (!video.isAd() && !video.isPlaceholder()) {
                        return video.getPublishTime();
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public void setLoadEnabled(boolean enable) {
        if (refreshLayout != null) {
            refreshLayout.setLoadEnable(enable);
        }
    }

    /**
     * Uses getTotalCount rather than getCount, the count the pager sees.
     */
    @Override
    public int getItemCount() {
        if (adapter != null) {
            return adapter.getTotalCount();
        }
        return 0;
    }

    @Override
    public Object getItem(int index) {
        if (adapter != null) {
            return adapter.getItem(index);
        }
        return null;
    }


    /**
     * Registered in onInit and unregistered in onViewDestroy.
     */
    private final EventListener refreshListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof RefreshEvent) {
                updateSceneKey();
            }
        }
    };

    /**
     * Each call builds a new ReportFragment for the current item.
     */
    @NonNull
    @Override
    public Fragment getReportFragment() {
        return createReportFragment().getFragment();
    }

    @Nullable
    @Override
    public android.app.Fragment getReportFragment2() {
        return createReportFragment().getFragment2();
    }

    /**
     * Showing the report pauses the adapter and sets fragmentHidden; hiding it reverses both.
     * Report data is attached only when the item at currentPosition is a FeedItem, so ad pages get
     * no report data.
     */
    private ReportFragment createReportFragment() {
        ReportFragment fragment = ReportFragment.newInstance(hasSupportFragment()).setDrawParams(drawParams).setScene(viewPager.getCurrentItem()).setListener(new ReportFragment.ReportListener() {
            @Override
            public void onReportShown(BaseWidget dst) {
                fragmentHidden = true;
                if (adapter != null) {
                    adapter.onPause();
                }
                if (dst instanceof ReportFragment) {
                    reportFragment = (ReportFragment) dst;
                }
            }

            @Override
            public void onReportHidden(BaseWidget dst) {
                fragmentHidden = false;
                if (adapter != null) {
                    adapter.onResume();
                }

                if (dst instanceof ReportFragment && reportFragment != null) {
                    reportFragment = null;
                }
            }

            @Override
            public void onReportResult(boolean success) {
                if (success) {
                    ToastUtils.show(getActivity() == null ? AppContext.getContext() : getActivity(), getResources().getString(R.string.ttdp_report_success_tip));
                } else {
                    ToastUtils.show(getActivity() == null ? AppContext.getContext() : getActivity(), getResources().getString(R.string.ttdp_report_fail_tip));
                }
            }
        });
        if (adapter != null) {

            Object dst = adapter.getItem(currentPosition);
            if (!(dst instanceof FeedItem)) {
                return fragment;
            }

            FeedItem data = (FeedItem) dst;

            // 设置数据
            fragment.setReportData(pageKey, data);
        }
        return fragment;
    }

    /**
     * Ignored once the activity is gone or finishing, and for sceneType 2.
     */
    @Override
    public void refresh() {
        if (getActivity() == null || getActivity().isFinishing() || sceneType == 2) {
            return;
        }
        presenter.refreshData();
    }

    /**
     * Pending messages are removed first, so a delayed message 100 cannot swap items into released
     * views. The menu dialog loses its listener before it is dropped.
     */
    @Override
    public void onViewDestroy() {
        super.onViewDestroy();
        pendingAwakeData = null;
        handler.removeCallbacksAndMessages(null);
        EventBus.getInstance().unregister(refreshListener);
        EventBus.getInstance().unregister(videoEventListener);
        if (adapter != null) {
            adapter.releaseViews(viewPager);
        }

        if (reportDialog != null) {
            if (reportDialog.isShowing()) {
                reportDialog.dismiss();
            }
            reportDialog.setListener(null);
            reportDialog = null;
        }
        DPGlobalReceiver.removeListener(globalReceiverCallback);
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        if (immersionTracker != null) {
            immersionTracker.onHide();
        }
    }

    /**
     * handleBackPress lets the comment fragment react first. Either way, back is refused while
     * comments or the report fragment are open.
     */
    @Override
    public boolean canBackPress() {
        if (commentFragment != null && commentFragment.handleBackPress()) {
            return false;
        }
        if (commentFragment != null) {
            return false;
        }
        if (reportFragment != null) {
            return false;
        }
        return true;
    }

    /**
     * The key drawParams.hashCode() is the widget hash given to the ad request in initAdRequest.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (drawParams != null) {
            AdManager.getInstance().release(drawParams.hashCode());
        }
    }

    /**
     * Page 0 uses firstPageCount. Other pages use the configured count, or 20 when it is 0 or
     * less, plus 16 on long screens without a navigation bar. For example, config 0 on such a
     * screen gives 36.
     */
    public static int calcPreloadCount(int current, int firstPageCount) {
        int defaultPreloadCount = 0;

        if (current == 0) {
            defaultPreloadCount = firstPageCount;
        } else {
            // A configured count of 10 gives 10, or 26 on a long screen without a navigation bar.
            if (AdDataManager.getInstance().getPreloadCount() <= 0) {
                defaultPreloadCount = 20;
            } else {
                defaultPreloadCount = AdDataManager.getInstance().getPreloadCount();
            }
            if (DeviceInfo.isLongScreen() && !DeviceInfo.hasNavigationBar()) {
                defaultPreloadCount += 16;
            }
        }
        return defaultPreloadCount;
    }

    /**
     * Only message 100 is handled. The swap happens only while no video has been shown
     * (videoShown) and cached items exist, and it switches the fragment into local-cache mode.
     */
    @Override
    public void onMessage(Message msg) {
        if (msg.what != 100) {
            return;
        }
        if (videoShown || cachedItems.isEmpty()) {
            return;
        }
        // Local-cache mode also stops further message 100 posts in onItemSelected.
        useLocalCache = true;
        if (adapter != null) {
            adapter.setItems(cachedItems);
        }
    }

    /**
     * Empty data is ignored. When attached and on the main thread, the parsed items go through
     * onRefreshResult as a successful refresh, after the cache flags and cached items are reset
     * and the delayed swap is cancelled. When not attached, the data is kept for onInit. A call
     * from another thread is dropped.
     */
    @Override
    public void setAwakeData(String data) {
        super.setAwakeData(data);
        if (TextUtils.isEmpty(data)) {
            LogUtils.debug("DPDrawFragment", "setAwakeData is null");
            return;
        }

        if (getActivity() != null && !getActivity().isFinishing() && isFragmentAdded()) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                LogUtils.debug("DPDrawFragment", "setAwakeData is not ui thread");
                return;
            }

            if (immersionTracker != null) {
                immersionTracker.setEnterFrom("outside");
            }

            List<FeedItem> awakeItems = ApiParams.getInstance().parseApiData(data);
            // A parse that yields no items leaves the current feed and the cache state as they
            // were.
            if (awakeItems == null || awakeItems.isEmpty()) {
                return;
            }
            useLocalCache = false;
            loadedLocal = false;
            loadingMore = false;
            cachedItems.clear();

            handler.removeCallbacksAndMessages(null);
            try {
                pendingAwakeData = null;
                onRefreshResult(true, awakeItems);
            } catch (Throwable e) {
                LogUtils.error("DPDrawFragment", "setAwakeData refresh error: ", e);
            }
        } else {
            LogUtils.debug("DPDrawFragment", "setAwakeData is not add");
            pendingAwakeData = data;
        }
    }
}
