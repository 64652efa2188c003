/*
 * Horizontal strip of video cards with a title bar, a dislike button and a footer that opens the
 * full-screen player. create stores the data and runs setup, which inflates the views and adapter,
 * inserts a header and footer into items and into the adapter, and creates the page-stay tracker.
 * The items list is kept index-aligned with the adapter: remove, replace and insert each change
 * both lists at the same position. While attached, the view follows card select, remove and insert
 * events from the bus. Swiping past the end sends RefreshProgressEvent to the footer and, beyond
 * 0.5, opens the player.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.core.view.dislike.DislikeManager;
import com.bytedance.sdk.dp.core.view.rv.DPHorizontalRecyclerView;
import com.bytedance.sdk.dp.core.view.rv.RvScrollListener;
import com.bytedance.sdk.dp.proguard.adapter.BaseRecyclerAdapter;
import com.bytedance.sdk.dp.proguard.events.CardInsertEvent;
import com.bytedance.sdk.dp.proguard.events.CardRemoveEvent;
import com.bytedance.sdk.dp.proguard.events.CardSelectEvent;
import com.bytedance.sdk.dp.proguard.events.RefreshProgressEvent;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.decoration.DividerDecoration;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.app.PageStayTracker;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.model.EmptyCardModel;
import com.bytedance.sdk.dp.proguard.model.FooterModel;
import com.bytedance.sdk.dp.proguard.model.HeaderModel;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;
import com.bytedance.sdk.dp.proguard.util.Switches;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VideoCardView extends FrameLayout {

    private DPWidgetVideoCardParams params;
    /**
     * Only checked for emptiness, before a play list is built.
     */
    private List extraItems;
    /**
     * The caller's list, modified in place: header at 0, footer at the end, and every later
     * removal or insertion mirrored from the adapter.
     */
    private List items;
    private AdRequest adRequest;
    private int cardType;
    private String scene;

    private LinearLayoutManager layoutManager;
    /**
     * Position in items, header included, of the card last selected or clicked.
     */
    private int currentIndex;
    private RelativeLayout titleLayout;
    private DPHorizontalRecyclerView recyclerView;
    private TextView titleView;
    private ImageView dislikeView;

    private VideoCardAdapter adapter;
    /**
     * Latest progress from onItemVisible; 0.5 or more means the next end-of-list visibility opens
     * the player.
     */
    private float swipeProgress;
    /**
     * Created once by loadCrossAd during setup; openDrawPlay relies on setup having run.
     */
    private PageStayTracker stayTracker;

    public VideoCardView(@NonNull Context context) {
        super(context);
    }

    private void setup() {
        // Order matters: addHeaderFooter fills the adapter that initViews creates.
        initViews();
        addHeaderFooter();
        loadCrossAd();
    }

    public static View create(Context context, DPWidgetVideoCardParams params, List<Object> extraItems,
                              List<Object> items, int cardType, AdRequest adRequest, String scene) {
        VideoCardView videoCardView = new VideoCardView(context);
        // bindData both stores the arguments and builds the view; there is no separate setup call.
        videoCardView.bindData(extraItems, items, params, cardType, adRequest, scene);
        return videoCardView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.debug("onAttachedToWindow");
        // Paired with the unregister in onDetachedFromWindow; the host is told the card is shown
        // on every attach.
        EventBus.getInstance().register(eventListener);
        if (params != null && params.mListener != null) {
            params.mListener.onDPClientShow(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.debug("onDetachedFromWindow");
        EventBus.getInstance().unregister(eventListener);
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            // A card made from a null or empty list has no header, footer or slots to follow.
            if (items == null || items.isEmpty()) {
                return;
            }
            // With a header, eight feed items and a footer, size is 10. Selecting index 8 or 9
            // sets currentIndex to 9 and scrolls to the end after 1 s with progress 0, while index
            // 3 scrolls that card to the item offset. An item not found in items leaves
            // currentIndex unchanged but still scrolls.
            if (event instanceof CardSelectEvent) {
                FeedItem newItem = ((CardSelectEvent) event).getFeedItem();
                if (items.indexOf(newItem) != -1) {
                    currentIndex = items.indexOf(newItem);
                }
                if (layoutManager != null) {
                    if (currentIndex >= items.size() - 2) {
                        currentIndex = items.size() - 1;
                        scrollToEndDelayed(1000, 0f);
                    } else {
                        layoutManager.scrollToPositionWithOffset(currentIndex,
                                (int) getResources().getDimension(R.dimen.ttdp_video_card_item_offset));
                    }
                }
            } else if (event instanceof CardRemoveEvent) {
                onCardRemoved((CardRemoveEvent) event);
            } else if (event instanceof CardInsertEvent) {
                onCardInserted((CardInsertEvent) event);
            }
        }
    };

    private VideoCardAdapter.ItemRemoveListener itemRemoveListener = new VideoCardAdapter.ItemRemoveListener() {
        @Override
        public void onItemRemoved(View itemView, int pos) {
            if (itemView == null) {
                return;
            }
            if (adapter == null || items == null || items.isEmpty()) {
                return;
            }
            // The same position is removed from the adapter and from items to keep their indices
            // aligned.
            adapter.removeItem(pos);
            items.remove(pos);
        }
    };

    private void initViews() {
        // view
        View.inflate(AppContext.getContext(), R.layout.ttdp_video_card_view, this);
        recyclerView = findViewById(R.id.ttdp_video_card_rv);
        titleView = findViewById(R.id.ttdp_video_card_title_tv);
        dislikeView = findViewById(R.id.ttdp_video_card_dislike);
        titleLayout = findViewById(R.id.ttdp_video_card_title_layout);

        // layoutManager
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        // adapter
        adapter = new VideoCardAdapter(getContext(), params, adRequest, itemRemoveListener, recyclerView, cardType);

       if (params != null && params.mIsHideTitle) {
            titleLayout.setVisibility(GONE);
        }

        Drawable drawable = getResources().getDrawable(R.drawable.ttdp_more_left);
        // setCompoundDrawables draws with the bounds given, so the icon is sized here to a 16dp
        // square.
        drawable.setBounds(0, 0, ScreenUtils.dpToPx(16), ScreenUtils.dpToPx(16));
        titleView.setCompoundDrawables(null, null, drawable, null);

        // A transparent divider spaces the items by the divider width with nothing drawn between
        // them.
        DividerDecoration decoration = new DividerDecoration(LinearLayout.HORIZONTAL);
        decoration.setDividerColor(getResources().getColor(R.color.ttdp_transparent_color));
        decoration.setDividerWidth((int) getResources().getDimension(R.dimen.ttdp_video_card_item_divider_width));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RvScrollListener() {
            @Override
            protected void onItemVisibilityChanged(boolean isLast, int pos) {
                super.onItemVisibilityChanged(isLast, pos);
                // Snaps the strip after a scroll. The final position is total − 1, so with total
                // 10: isLast with pos 7, or not isLast with pos 6 or 7, pins the final item 20dp
                // from the screen's right edge. Otherwise pos (when isLast) or pos + 1 is animated
                // to the item offset.
                int total = layoutManager.getItemCount();
                if (isLast) {
                    if (pos + 2 == total - 1) {
                        layoutManager.scrollToPositionWithOffset(total - 1,
                                ScreenUtils.getScreenWidth(AppContext.getContext()) - ScreenUtils.dpToPx(20));
                    } else {
                        animateScrollTo(pos, (int) getResources().getDimension(R.dimen.ttdp_video_card_item_offset));
                    }
                } else {
                    if (pos + 1 == total - 1 || pos + 1 == total - 2) {
                        layoutManager.scrollToPositionWithOffset(total - 1,
                                ScreenUtils.getScreenWidth(AppContext.getContext()) - ScreenUtils.dpToPx(20));
                    } else {
                        animateScrollTo(pos + 1, (int) getResources().getDimension(R.dimen.ttdp_video_card_item_offset));
                    }
                }
            }

            @Override
            protected void onItemVisible(int pos, boolean isLast) {
                super.onItemVisible(pos, isLast);
                // With 20dp as 60px and 65dp as 195px on a 1080px screen, pos 800 gives (1080 −
                // 800 − 60) / 195 ≈ 1.13, and pos 950 gives about 0.36. Values are sent unclamped,
                // and the footer caps them at 1.
                float rightOffset = ScreenUtils.getScreenWidth(getContext()) - pos - ScreenUtils.dpToPx(20);
                float progress;
                if (!isLast) {
                    progress = rightOffset / ScreenUtils.dpToPx(65);
                    swipeProgress = progress;
                    RefreshProgressEvent.obtain().setProgress(progress).send();
                } else {
                    progress = 0;
                    // When isLast is true, exactly one of the two branches below runs: below 0.5,
                    // the strip springs back at once and the footer resets to 0.
                    if (swipeProgress < 0.5f) {
                        scrollToEndDelayed(0, progress);
                    }
                }
                // Past the threshold, the player opens on the whole play list and swipeProgress
                // resets, so it opens once per swipe. After 1 s the strip returns to the end with
                // progress 0.
                if (swipeProgress >= 0.5f && isLast) {
                    // open draw
                    List<FeedItem> feedItems = buildPlayList(null);
                    openDrawPlay(feedItems, 16);
                    swipeProgress = 0;
                    if (params != null && params.mListener != null) {
                        params.mListener.onDPLSwipeEnter();
                    }
                    scrollToEndDelayed(1000, progress);
                }
            }
        });

        // item click
        adapter.setOnItemEventListener(new BaseRecyclerAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(View itemView, Object model, ItemViewHolder item, int pos) {
                if (item == null) {
                    return;
                }
                if (model instanceof FeedItem) {
                    FeedItem feedItem = (FeedItem) model;
                    List<FeedItem> feedItems = buildPlayList(feedItem);
                    // pos counts the header, so pos − 1 is the card's index after it, capped at
                    // 15; pos 3 gives 2.
                    openDrawPlay(feedItems, Math.min(pos - 1, 15));
                    // indexOf runs on items, header included, so the result lines up with adapter
                    // positions.
                    currentIndex = items.indexOf(feedItem);
                    if (params != null && params.mListener != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("group_id", feedItem.getGroupId());
                        params.mListener.onDPItemClick(map);
                    }
                } else if (model instanceof EmptyCardModel) {
                    // A placeholder card opens the player with no list.
                    openDrawPlay(null, Math.min(pos - 1, 15));
                }
            }

            @Override
            public boolean onItemLongClick(View v, Object model, ItemViewHolder item, int pos) {
                return false;
            }
        });

        // title click
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FeedItem> feedItems = buildPlayList(null);
                openDrawPlay(feedItems, 16);
            }
        });

        // dislike click
        dislikeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dislike menu is shown only when the host supplied both an activity and a
                // dislike listener.
                if (params == null || params.mActivity == null ||
                        params.mDislikeListener == null) {
                    return;
                }
                DislikeManager.getInstance().show(params.mActivity, v, new DPDislikeRelativeLayout.OnDislikeListener() {
                    @Override
                    public void onDislike() {
                        params.mDislikeListener.onSelected(getResources().getString(
                                R.string.ttdp_dislike_index_dislike_text));
                    }
                });
            }
        });
    }

    private void addHeaderFooter() {
        // An empty list gets no header or footer, which is why the event and remove listeners
        // ignore empty items.
        if (items == null || items.isEmpty()) {
            return;
        }
        // Clearing first means the adapter ends up holding exactly items, in the same order, so
        // both share indices.
        adapter.clearItems();

        // 添加 header
        items.add(0, new HeaderModel());
        // 添加 footer
        items.add(new FooterModel());
        // 添加内容
        adapter.addItems(items);
    }

    private void loadCrossAd() {
        // The tracker is created only once.
        if (stayTracker != null) {
            return;
        }
        final String codeId;
        // Card type 2 has its own code id; type 1 and any other value share the same one.
        if (cardType == 1) {
            codeId = "cross_card_1_4";
        } else if (cardType == 2) {
            codeId = "cross_card_2_4";
        } else {
            codeId = "cross_card_1_4";
        }
        stayTracker = new PageStayTracker(null,
                scene, codeId);
    }

    /**
     * Returns null when items, extraItems or the feed items are empty. With no first item, the
     * last feed item is used. Switch 3 active gives a one-item list. Otherwise photo albums are
     * dropped unless enabled, and the whole list is returned: the player starts at the index the
     * caller passes, a position in this list.
     */
    private List<FeedItem> buildPlayList(FeedItem first) {
        List<FeedItem> feedItems = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return null;
        }

        if (extraItems == null || extraItems.isEmpty()) {
            return null;
        }
        // With no first item, feedItems collects every FeedItem so that the last one can stand in
        // for it.
        if (first == null) {
            for (Object item : items) {
                if (item instanceof FeedItem) {
                    feedItems.add((FeedItem) item);
                }
            }
            if (feedItems.isEmpty()) {
                return null;
            }

            first = feedItems.get(feedItems.size() - 1);
        }

        // 单条
        if (Switches.isActiveFor(3)) {
            List<FeedItem> result = new ArrayList<>();
            result.add(first);
            return result;
        }

        // 过滤掉表头表尾
        List<FeedItem> playList = new ArrayList<>();
        // Only FeedItem entries are taken from items; photo albums also drop out unless
        // Switches.isEnabledAt(3) is true.
        for (Object item : items) {
            if (item instanceof FeedItem) {
                if (!Switches.isEnabledAt(3)) {
                    // 屏蔽组图
                    if (((FeedItem) item).isPhotoAlbum()) {
                        continue;
                    }
                }
                playList.add((FeedItem) item);
            }
        }

        return playList;
    }

    private void openDrawPlay(List<FeedItem> feedItems, int pos) {
        // Tags the stay tracker with the host scene before launching.
        if (params != null) {
            stayTracker.setCategory(params.mScene);
        }

        // Without params, the player starts with empty ids and scene, no listeners, and 64 as its
        // last argument.
        if (params == null) {
            DPDrawPlayActivity.startWithFeedListAt(feedItems, "", "", pos,
                    "", null, null, 64);
            return;
        }
        DPDrawPlayActivity.startWithFeedListAt(feedItems, params.mVideoCardInnerAdCodeId,
                params.mVideoCardInnerNativeAdCodeId, pos, params.mScene, params.mListener,
                params.mAdListener, params.mReportTopPadding);
    }

    private void bindData(List extraItems, List items, DPWidgetVideoCardParams params, int cardType,
                          AdRequest adRequest, String scene) {
        // Fields are stored before setup because initViews, addHeaderFooter and loadCrossAd all
        // read them.
        this.extraItems = extraItems;
        this.items = items;
        this.adRequest = adRequest;
        this.params = params;
        this.cardType = cardType;
        this.scene = scene;
        setup();
    }

    private void animateScrollTo(int pos, int to) {
        if (layoutManager == null) {
            return;
        }
        // Only an item that is currently laid out can be animated; otherwise nothing moves.
        View current = layoutManager.findViewByPosition(pos);
        if (current == null) {
            return;
        }
        int[] locations = new int[2];
        current.getLocationOnScreen(locations);

        // Animates from the item's current on-screen x to the target offset over 200 ms,
        // re-applying the scroll position on each frame.
        ValueAnimator animator = ValueAnimator.ofInt(locations[0], to);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int cur = (int) animation.getAnimatedValue();
                layoutManager.scrollToPositionWithOffset(pos, cur);
            }
        });
        animator.start();
    }

    private void scrollToEndDelayed(long delay, final float progress) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sends the progress first so the footer updates, then pins the last item 20dp
                // from the right edge. A delay of 0 still runs later, not inline.
                RefreshProgressEvent.obtain().setProgress(progress).send();
                layoutManager.scrollToPositionWithOffset(layoutManager.getItemCount() - 1,
                        ScreenUtils.getScreenWidth(AppContext.getContext()) - ScreenUtils.dpToPx(20));
            }
        }, delay);
    }

    /**
     * Matches by group id, taking the first match only. It removes the same position from the
     * adapter and from items, since both share indices.
     */
    private void onCardRemoved(CardRemoveEvent event) {
        FeedItem delItem = event.getItem();
        FeedItem addItem = event.getReplacement();
        if (delItem == null) {
            return;
        }

        if (adapter == null || adapter.getItems() == null) {
            return;
        }

        int pos = -1;
        List<Object> objects = adapter.getItems();
        for (int index = 0; index < objects.size(); index++) {
            Object obj = objects.get(index);
            if (obj instanceof FeedItem) {
                if (((FeedItem) obj).getGroupId() == delItem.getGroupId()) {
                    pos = index;
                    break;
                }
            }
        }

        if (pos < 0) {
            return;
        }

        // pos came from the adapter's list and is applied to items too, relying on their shared
        // indices.
        adapter.removeItem(pos);
        items.remove(pos);

        // A replacement takes the removed card's position. A plain removal that leaves no video
        // adds an empty card at 1, right after the header.
        if (addItem != null) {
            // replace
            adapter.insertItem(pos, addItem);
            items.add(pos, addItem);
        } else {
            // remove
            if (hasNoPlayableItems()) {
                EmptyCardModel emptyCard = new EmptyCardModel();
                adapter.insertItem(1, emptyCard);
                items.add(1, emptyCard);
            }
        }
    }

    private void onCardInserted(CardInsertEvent event) {
        FeedItem feedItem = event.getItem();
        // Acts only when no video card is showing; an empty card at 1 is dropped first, so the new
        // item takes its place after the header.
        if (feedItem != null && hasNoPlayableItems()) {
            // 策略是当首位存在空卡片时，则移除空卡片，并将 feed item 插入第二位
            if (adapter.getItems().get(1) instanceof EmptyCardModel) {
                adapter.removeItem(1);
                items.remove(1);
            }

            adapter.insertItem(1, feedItem);
            items.add(1, feedItem);
        }
    }

    /**
     * Counts the video feed items. A null adapter list counts as having none.
     */
    private boolean hasNoPlayableItems() {
        // This local shadows the items field and reads the adapter's list. Only video items count,
        // so a strip of photo albums still counts as having none.
        List<Object> items = adapter.getItems();
        if (items == null) {
            return true;
        }

        int playable = 0;
        for (Object o : items) {
            if (o instanceof FeedItem && ((FeedItem) o).isVideo()) {
                playable++;
            }
        }

        return playable == 0;
    }
}
