/*
 * Shows one video news item and reports on it. initData builds the event tracker and tells the
 * host the page was entered, initView fills the title and source and starts the player when the
 * item has media, and destroy reports the video's end, the stay time and the exit. Visibility
 * changes drive the shared state: the stay clock (accumulatedStayTime plus resumeTime) and the
 * paused flag that lets a video stopped on hide resume on show. withDetail must be called before
 * the fragment initialises, since every step reads detailInfo.
 */
package com.bytedance.sdk.dp.core.bunewsdetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.app.DPEventCallback;
import com.bytedance.sdk.dp.proguard.layout.VodControllerImpl;
import com.bytedance.sdk.dp.proguard.network.PlayerCallback;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.widget2.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频新闻详情界面
 * <p>
 * Video news detail page: a close button, the item's video played through the SDK player, and
 * its title and source under it. Like the text page, it tells the host when the page is entered
 * and left, reports stay_page with the time it was visible, and it reports video_play,
 * shortvideo_pause / shortvideo_continue and video_over for the item.
 */
public class NewsVideoFragment extends BaseFragment {

    private static final String TAG = "DPNewsDetailVideoFrag";
    private DetailInfoBuilder detailInfo;
    private NewsEventTracker eventTracker;
    private VodControllerImpl controller;
    /**
     * Set when the page is hidden while playing; showing it again continues the video.
     */
    private boolean paused = false;
    /**
     * As on the text page, resumeTime of 0 means the stay clock is stopped.
     */
    private long accumulatedStayTime = 0, resumeTime = 0;

    /**
     * 初始化数据详情
     */
    public final NewsVideoFragment withDetail(@NonNull DetailInfoBuilder builder) {
        this.detailInfo = builder;
        return this;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_detail_video;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // If building the tracker throws, eventTracker stays null, so every later report and the
        // enter and exit callbacks are skipped, and hostMap puts an empty enter_from.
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
            Map<String, Object> map = hostMap();
            if (detailInfo.params != null && detailInfo.params.mListener != null) {
                detailInfo.params.mListener.onDPNewsDetailEnter(map);
            }
            if (DPEventCallback.listener != null) {
                DPEventCallback.listener.onDPNewsDetailEnter(map);
            }
        }
    }

    @Override
    protected void initView(View root) {
        findViewById(R.id.ttdp_detail_video_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        ((TextView) findViewById(R.id.ttdp_detail_video_title)).setText(detailInfo.getTitle());
        ((TextView) findViewById(R.id.ttdp_detail_video_source)).setText(detailInfo.getSource());

        // Without media no controller is made, and the visibility and destroy handlers then skip
        // all playback work.
        if (detailInfo.item == null || detailInfo.item.getMedia() == null) {
            return;
        }
        FrameLayout playerFrame = (FrameLayout) findViewById(R.id.ttdp_detail_video_player);
        controller = new VodControllerImpl(getContext());
        controller.setCallback(new PlayerCallback() {
            @Override
            public void onRenderStart() {
                if (eventTracker != null) {
                    eventTracker.reportVideoPlay();
                }
            }

            @Override
            public void onCompletion() {
                // A video that played to its end counts as fully watched, so the duration is
                // passed for all three figures.
                if (eventTracker != null && controller != null) {
                    long duration = controller.getPlayer().getDuration();
                    eventTracker.reportVideoOver(duration, duration, duration);
                }
            }
        });
        playerFrame.addView(controller.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controller.getPlayer().setDataSource(detailInfo.item.getMedia());
        controller.start();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Any running interval is banked before the clock restarts at now, so a repeated onVisible
        // loses no time. For example, visible at 1000 and onVisible again at 3000 adds 2000 and
        // restarts the clock at 3000.
        stopStayClock();
        resumeTime = System.currentTimeMillis();
        // Only a video this page paused on hide is restarted. A video that was already stopped or
        // finished leaves paused false and stays as it is.
        if (controller != null && paused) {
            paused = false;
            controller.start();
            if (eventTracker != null) {
                eventTracker.reportVideoContinue();
            }
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        stopStayClock();
        // The isPlaying check keeps a stopped or finished video from being marked paused, so
        // showing the page again does not start it.
        if (controller != null && !paused && controller.getPlayer().isPlaying()) {
            paused = true;
            controller.getPlayer().pause();
            if (eventTracker != null) {
                eventTracker.reportVideoPause();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // controller is nulled after release, so a second destroy neither reports the video again
        // nor releases it twice.
        if (controller != null) {
            // A video left before its end is reported with how far it got.
            if (eventTracker != null) {
                eventTracker.reportVideoOver(controller.getPlayer().getDuration(),
                        controller.getPlayer().getWatchedDuration(),
                        controller.getPlayer().getCurrentPosition());
            }
            controller.release();
            controller = null;
        }
        // The clock is stopped before accumulatedStayTime is read, so the last visible interval is
        // counted.
        stopStayClock();
        if (eventTracker != null && eventTracker.reportStayTime(accumulatedStayTime)) {
            Map<String, Object> map = hostMap();
            if (detailInfo.params != null && detailInfo.params.mListener != null) {
                detailInfo.params.mListener.onDPNewsDetailExit(map);
            }
            if (DPEventCallback.listener != null) {
                DPEventCallback.listener.onDPNewsDetailExit(map);
            }
        }
        // This once-only exit goes to the page listener whether or not the stay report went out,
        // and only when there is an item.
        if (detailInfo != null && detailInfo.item != null && detailInfo.params != null
                && detailInfo.params.mListener != null) {
            detailInfo.params.mListener.onDPNewsDetailExitOnce(hostMap());
        }
    }

    private void stopStayClock() {
        // A resumeTime of 0 means the clock is stopped, so a second call adds nothing.
        if (resumeTime > 0) {
            accumulatedStayTime += (System.currentTimeMillis() - resumeTime);
            resumeTime = 0;
        }
    }

    /**
     * The keys the host's detail callbacks receive.
     */
    private Map<String, Object> hostMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", detailInfo.item.getGroupId());
        map.put("category_name", detailInfo.channel);
        map.put("enter_from", eventTracker == null ? "" : eventTracker.getEnterFrom());
        return map;
    }
}
