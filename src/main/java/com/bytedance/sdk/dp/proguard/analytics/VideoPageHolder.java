package com.bytedance.sdk.dp.proguard.analytics;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.proguard.layout.VodControllerImpl;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.network.PlayerCallback;
import com.bytedance.sdk.dp.proguard.network.VideoPlayer;

/**
 * A page that plays its item's video while it is the current page: attaching puts a player view
 * into the page and starts it, releasing takes it away.
 */
public abstract class VideoPageHolder extends DrawPageHolder {

    private VodControllerImpl controller;
    private boolean paused = false;

    /** Where the player view goes. */
    protected abstract ViewGroup getPlayerContainer();

    /** The item whose video this page plays, or null. */
    protected abstract FeedItem getVideoItem();

    /** The first frame is on screen. */
    protected void onRenderStart() {
    }

    protected void onProgress(long position, long duration) {
    }

    /** The video played to its end. */
    protected void onCompletion() {
    }

    @Override
    public void attach() {
        releasePlayer();
        FeedItem item = getVideoItem();
        ViewGroup container = getPlayerContainer();
        if (item == null || item.getMedia() == null || container == null) {
            return;
        }
        controller = new VodControllerImpl(container.getContext());
        controller.setCallback(new PlayerCallback() {
            @Override
            public void onRenderStart() {
                VideoPageHolder.this.onRenderStart();
            }

            @Override
            public void onProgress(long position) {
                if (controller != null) {
                    VideoPageHolder.this.onProgress(position, controller.getPlayer().getDuration());
                }
            }

            @Override
            public void onCompletion() {
                VideoPageHolder.this.onCompletion();
            }
        });
        container.addView(controller.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controller.getPlayer().setDataSource(item.getMedia());
        paused = false;
        controller.start();
    }

    @Override
    public void release() {
        releasePlayer();
    }

    @Override
    public void pause() {
        if (controller != null && !paused) {
            paused = true;
            controller.getPlayer().pause();
        }
    }

    @Override
    public void resume() {
        if (controller != null && paused) {
            paused = false;
            controller.start();
        }
    }

    @Override
    protected void onRecycle() {
        releasePlayer();
    }

    /** The player of the current video, or null while this page is not playing. */
    protected VideoPlayer getPlayer() {
        return controller == null ? null : controller.getPlayer();
    }

    protected boolean isPaused() {
        return paused;
    }

    /**
     * Plays the video again from its start.
     */
    protected void replay() {
        if (controller != null) {
            controller.seekTo(0);
            paused = false;
            controller.start();
        }
    }

    private void releasePlayer() {
        if (controller == null) {
            return;
        }
        VodControllerImpl old = controller;
        controller = null;
        old.release();
        if (old.getParent() instanceof ViewGroup) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
    }
}
