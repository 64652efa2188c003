/*
 * Wraps one player in a view and routes traffic both ways between it, the video surface and the
 * child views. Construction creates and prepares the player first, then wires the dispatcher to
 * the container, then builds the TextureView whose surface is handed to the player once it becomes
 * available. As the player's listener, the view passes each report to the callback; state events
 * also reach the children through the dispatcher, errors go to the container directly, and size
 * reports resize the video view. The surface field is shared by the texture listener and
 * release(), and either may free it.
 */
package com.bytedance.sdk.dp.proguard.layout;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.vod.PlayerListener;
import com.bytedance.sdk.dp.core.vod.VodContainer;
import com.bytedance.sdk.dp.core.vod.VodController;
import com.bytedance.sdk.dp.core.vod.VodItemView;
import com.bytedance.sdk.dp.proguard.event.BaseEvent;
import com.bytedance.sdk.dp.proguard.event.EventDispatcher;
import com.bytedance.sdk.dp.proguard.network.PlayerCallback;
import com.bytedance.sdk.dp.proguard.network.VideoPlayer;
import com.bytedance.sdk.dp.proguard.network.VideoPlayerFactory;

/**
 * The player view over one VideoPlayer: a TextureView sized by MeasureHelper, under a VodContainer
 * of child views. Player calls made here (start, stop, seekTo, release) and the player's reports
 * go out to the children; the player's state events reach them as BaseEvents through an
 * EventDispatcher. The reports also go to the callback.
 */
public class VodControllerImpl extends FrameLayout implements VodController, PlayerListener {

    /**
     * Both the TextureView's onMeasure and setSize use this helper, so a new video size changes
     * what the next measure pass returns.
     */
    private final MeasureHelper measureHelper = new MeasureHelper();
    private final VideoPlayer player;
    private final EventDispatcher dispatcher;
    private final VodContainer container;
    private final TextureView textureView;

    private PlayerCallback callback;
    /**
     * Non-null only while a SurfaceTexture exists and the view has not been released.
     */
    private Surface surface;

    public VodControllerImpl(Context context) {
        super(context);
        player = VideoPlayerFactory.create(context);
        // The listener is set before prepare, so any report the player raises from then on reaches
        // this view.
        player.setListener(this);
        player.prepare();

        dispatcher = EventDispatcher.create();
        container = new VodContainer(context);
        container.bind(player, dispatcher);
        // Events dispatched on this dispatcher, including those made from player reports in
        // onEvent, end in container.onEvent.
        dispatcher.setListener(new EventDispatcher.Listener() {
            @Override
            public void onEvent(BaseEvent event) {
                container.onEvent(event);
            }
        });

        textureView = new TextureView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The TextureView's own measuring is skipped; the helper returns {width, height},
                // so size[0] and size[1] become the measured dimensions.
                int[] size = measureHelper.measure(widthMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(size[0], size[1]);
            }
        };
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
                // The Surface is kept in a field so it can be released later, when the texture is
                // destroyed or release() is called.
                surface = new Surface(texture);
                player.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
                // The player is detached first so it no longer renders into a surface that is
                // about to be released.
                player.setSurface(null);
                releaseSurface();
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
            }
        });
        // The texture is added before the container, so in this FrameLayout the children draw on
        // top of the video.
        addView(textureView, measureHelper.applyLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)));
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    public void addChild(VodItemView child) {
        container.addChild(child);
    }

    @Override
    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * The video's size: the video view keeps its aspect ratio, and the children are told.
     */
    @Override
    public void setSize(int width, int height) {
        measureHelper.setVideoSize(width, height);
        // The layout params are re-applied for the new size, and requestLayout runs onMeasure
        // again so the helper's new size takes effect.
        textureView.setLayoutParams(measureHelper.applyLayoutParams(textureView.getLayoutParams()));
        textureView.requestLayout();
        container.onSizeChanged(width, height);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void start() {
        player.play();
        container.start();
    }

    @Override
    public void stop() {
        player.stop();
        container.stop();
    }

    @Override
    public void seekTo(long position) {
        player.seekTo(position);
        container.seekTo(position);
    }

    @Override
    public void release() {
        player.release();
        container.release();
        // The null check in releaseSurface keeps this step harmless if the texture was already
        // destroyed.
        releaseSurface();
    }

    @Override
    public void onProgress(long position) {
        if (callback != null) {
            callback.onProgress(position);
        }
    }

    @Override
    public void onEvent(int eventId, int arg) {
        // Children get each state event before the callback does.
        dispatcher.dispatch(BaseEvent.of(eventId));
        if (callback != null) {
            callback.onEvent(eventId, arg);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Going through setSize means the children are told of the new size before the callback.
        setSize(width, height);
        if (callback != null) {
            callback.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onPrepared() {
        if (callback != null) {
            callback.onPrepared();
        }
    }

    @Override
    public void onRenderStart() {
        if (callback != null) {
            callback.onRenderStart();
        }
    }

    @Override
    public void onCompletion() {
        if (callback != null) {
            callback.onCompletion();
        }
    }

    @Override
    public void onError(int code, String msg, Throwable throwable) {
        // Errors reach the container directly, not as a dispatched BaseEvent.
        container.onError(code, msg, throwable);
        if (callback != null) {
            callback.onError(code, msg, throwable);
        }
    }

    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            // Clearing the field makes a later call do nothing, since both texture destruction and
            // release() call this method.
            surface = null;
        }
    }
}
