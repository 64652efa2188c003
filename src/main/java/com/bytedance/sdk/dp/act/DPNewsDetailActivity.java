/*
 * Shows a news detail page, video or text, for a DetailInfoBuilder handed over through a static
 * slot set by start. onCreate takes and clears that slot, closes the screen on missing or invalid
 * data, and applies the screen-on and lock-screen flags from the params. It then either shows the
 * content at once or, when the builder has a category, loads the item through CommentLoader first
 * and shows it in onLoaded. showContent picks the status bar style and the video or text fragment
 * from the item type. onDestroy destroys the widget, releases the loader, and reports the exit to
 * the params listener when no widget was ever created.
 */
package com.bytedance.sdk.dp.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.bunewsdetail.DPNewsStatusView;
import com.bytedance.sdk.dp.core.bunewsdetail.DetailInfoBuilder;
import com.bytedance.sdk.dp.core.bunewsdetail.NewsTextFragment;
import com.bytedance.sdk.dp.core.bunewsdetail.NewsVideoFragment;
import com.bytedance.sdk.dp.core.view.swipe.DPSwipeBackLayout;
import com.bytedance.sdk.dp.proguard.event.DetailExitEvent;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.app.DPEventCallback;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.presenter.CommentLoader;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;
import com.bytedance.sdk.dp.proguard.util.StatusBarUtils;
import com.bytedance.sdk.dp.proguard.bus.EventBus;

import java.util.HashMap;

public class DPNewsDetailActivity extends BaseActivity implements CommentLoader.LoadCallback {
    private DPSwipeBackLayout swipeLayout;
    private IDPWidget widget;
    private DetailInfoBuilder feedData;
    private ImageView closeButton;
    private boolean showClose = false;
    private DPNewsStatusView statusView;
    private CommentLoader detailLoader;
    private FeedItem feedItem;

    /**
     * Hand-off slot read once in onCreate; only the last start call before creation is seen.
     */
    private static DetailInfoBuilder pendingFeed;

    public static void start(@NonNull DetailInfoBuilder feed) {
        pendingFeed = feed;
        Intent intent = new Intent(AppContext.getContext(), DPNewsDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(R.anim.ttdp_anim_right_in, R.anim.ttdp_anim_no_anim);
        super.onCreate(savedInstanceState);
        // A null slot throws when pendingFeed.item is read. feedData is already null by then, so
        // checkFeedData closes the screen.
        try {
            feedData = pendingFeed;
            feedItem = pendingFeed.item;
            showClose = pendingFeed.hasCategory();
        } catch (Throwable ignored) {
        }
        pendingFeed = null;
        if (!checkFeedData()) {
            finish();
            return;
        }
        // Defaults when there are no params: keep the screen on, and do not show over the lock
        // screen.
        boolean allowScreenOn = true;
        boolean allowShowLock = false;
        if (feedData.params != null) {
            allowScreenOn = feedData.params.mAllowDetailScreenOn;
            allowShowLock = feedData.params.mAllowDetailShowLock;
        }
        if (allowScreenOn) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Throwable e) {
                // ignore
            }
        }
        if (allowShowLock) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            } catch (Throwable ignored) {

            }
        }
        initViews();
        // showClose both shows the close button and sends the page down the loading path. Without
        // it, the item already in the builder is shown directly.
        if (showClose) {
            initDetailLoader();
        } else {
            showContent();
        }
    }

    private void initDetailLoader() {
        detailLoader = new CommentLoader(feedData, this);
        detailLoader.load();
    }

    private void showContent() {
        // The close button is hidden once content is shown, including after a load through
        // onLoaded.
        closeButton.setVisibility(View.GONE);
        // A video item selects the video layout, with a black status bar and dark mode. Otherwise the
        // text layout is used, with a white status bar and light mode.
        if (feedItem.isVideo()) {
            StatusBarUtils.setLightIcons(this);
        } else {
            StatusBarUtils.setDarkIcons(this);
        }
        StatusBarUtils.setStatusBarColor(this, feedItem.isVideo() ? Color.BLACK : Color.WHITE);
        initWidget();
        // The scene passed to the host view follows the same video or text choice as the fragment.
        addToContainer(DPEventCallback.createView(this, feedItem.isVideo()
                ? DPLuck.SCENE_NEWS_DETAIL_VIDEO : DPLuck.SCENE_NEWS_DETAIL_TEXT));
    }

    @Override
    protected void setupWindow(@Nullable Window window) {
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().getDecorView().setBackgroundDrawable(null);
        } catch (Throwable e) {
            // ignore
        }
    }

    @Override
    protected Object getContentLayout() {
        return R.layout.ttdp_act_news_detail;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Swipe-back is attached in onPostCreate, after the layout from onCreate is in place.
        swipeLayout = new DPSwipeBackLayout(this);
        swipeLayout.attachToActivity(this);
    }

    /**
     * Has no effect before onPostCreate, while swipeLayout is still null.
     */
    public void setSwipeEnabled(boolean enable) {
        if (swipeLayout != null) {
            swipeLayout.setEnableGesture(enable);
        }
    }

    /**
     * Both a null builder and one that fails isValid close the screen.
     */
    private boolean checkFeedData() {
        if (feedData == null) {
            LogUtils.debug("DPNewsDetailActivity", "check error: feed=null");
            return false;
        }
        if (!feedData.isValid()) {
            LogUtils.debug("DPNewsDetailActivity", "check error: detail=null");
            return false;
        }
        return true;
    }

    private void initViews() {
        closeButton = findViewById(R.id.ttdp_news_detail_close);
        closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
        // Widens the close button's touch area by a margin of 15 dp converted to pixels.
        ScreenUtils.expandTouchArea(closeButton, ScreenUtils.dpToPx(15.0F));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        statusView = findViewById(R.id.ttdp_news_detail_status_view);
        // The status view starts hidden; onLoaded shows its error state when the load fails.
        statusView.hide();
    }

    private void initWidget() {
        if (feedItem.isVideo()) {
            widget = new NewsVideoFragment().withDetail(feedData);
        } else {
            widget = new NewsTextFragment().withDetail(feedData);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ttdp_news_detail_frame, widget.getFragment())
                .commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        // The exit event and the host callback fire on every finish call, including the early
        // finish from onCreate.
        EventBus.getInstance().post(DetailExitEvent.create());
        super.finish();
        overridePendingTransition(R.anim.ttdp_anim_no_anim, R.anim.ttdp_anim_right_out);
        if (DPEventCallback.callback != null) {
            DPEventCallback.callback.onDPNewsDetailExit2();
        }
    }

    @Override
    public void onBackPressed() {
        // Each fragment type can block back. An exception during the check is swallowed, and the
        // screen then closes.
        try {
            if (widget instanceof NewsVideoFragment) {
                if (!((NewsVideoFragment) widget).canBackPress()) {
                    return;
                }
            } else if (widget instanceof NewsTextFragment) {
                if (!((NewsTextFragment) widget).canBackPress()) {
                    return;
                }
            }
        } catch (Throwable ignored) {

        }
        // finish() posts DetailExitEvent and tells the host, once.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The page sends its exit reports and frees its web views and player.
        if (widget != null) {
            widget.destroy();
        }
        super.onDestroy();
        if (detailLoader != null) {
            detailLoader.release();
        }
        // With no widget, because of an early finish or a load that never succeeded, the exit is
        // reported here with an empty map.
        if (widget == null && feedData != null
                && feedData.params != null
                && feedData.params.mListener != null) {
            feedData.params.mListener.onDPNewsDetailExitOnce(new HashMap<String, Object>());
        }
    }

    @Override
    public void onLoaded(FeedItem item) {
        // A null item means the load failed: the error tip is shown and no content is built.
        if (item == null) {
            statusView.getErrorView().setTipText(getString(R.string.ttdp_str_error_tip1));
            statusView.showError();
        } else {
            this.feedItem = item;
            // The item is stored in both the activity and the builder before showContent, which
            // reads feedItem and passes feedData to the fragment.
            feedData.setItem(item);
            if (item.isVideo()) {
                // The channel follows the loaded item's type: "push_vid" for video items,
                // "push_news" otherwise.
                feedData.setChannel("push_vid");
            } else {
                feedData.setChannel("push_news");
            }
            showContent();
            statusView.hide();
        }
    }
}
