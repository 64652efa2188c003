/*
 * Implements VideoPlayer on top of the video engine, forwarding calls to the engine and turning
 * its callbacks into listener events. A play request made before setSurface is held in
 * PendingTasks and runs once a surface arrives. During playback, message 1001 repeats every 60 ms
 * on the shared handler and reports the position through onProgress; pause, stop, release and most
 * state changes cancel it. After the engine reports state 3, ignoreCallbacks hides later callbacks
 * until rendering starts again, a new source is set, or an error arrives.
 */
package com.bytedance.sdk.dp.proguard.network;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.bytedance.sdk.dp.core.vod.VodManager;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.model.VideoInfo;
import com.bytedance.sdk.dp.proguard.util.CryptoUtils;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.SeekCompletionListener;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.model.VideoModel;

import java.util.Map;

class TTVideoPlayer extends VideoPlayer {

    private Context context;

    private TTVideoEngine videoEngine;
    private PlaybackParams playbackParams;
    private PendingTasks pendingTasks;

    /**
     * Set by setSurface and cleared only by release; decides whether play runs now or waits.
     */
    private boolean surfaceReady = false;
    /**
     * Set when playback state 3 is reported; while it is set, most engine callbacks return early.
     */
    private boolean ignoreCallbacks = false;

    /**
     * Sample aspect ratio num/den from the engine, or -1 when unknown; used to correct the
     * reported video height.
     */
    private float sarRatio = -1f;

    /**
     * Starts the progress loop before asking the engine to play, so positions are reported while
     * the engine is still starting. Engine errors are swallowed.
     */
    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessageDelayed(1001, 60);
            if (videoEngine != null) {
                try {
                    videoEngine.play();
                } catch (Throwable ignore) {
                }
            }
        }
    };

    TTVideoPlayer(Context context) {
        // Keeps the application context so the player holds no Activity, and falls back to the
        // app-wide context when none is given.
        this.context = context != null ? context.getApplicationContext() : AppContext.getContext();
        pendingTasks = new PendingTasks();
        videoEngine = VodManager.createEngine();
        playbackParams = new PlaybackParams();
        // Speed starts at normal so that getSpeed has a value before setSpeed is called.
        playbackParams.setSpeed(1.0f);
        videoEngine.setPlaybackParams(playbackParams);
    }

    @Override
    public void prepare() {
        // Listeners are attached here rather than in the constructor, so callbacks begin only
        // after prepare.
        if (videoEngine != null) {
            videoEngine.setListener(engineListener);
            videoEngine.setSARChangeListener(engineListener);
        }
    }

    @Override
    public void setDataSource(String uri, Map<String, String> headers) {
        // A new source clears the suppression left by an earlier completion, so its callbacks
        // reach the listener.
        ignoreCallbacks = false;
        if (videoEngine != null) {
            // headers must not be null. When present, the file_hash header is the cache key for
            // the data loader; otherwise the MD5 hex of the URI is used, so the same URI always
            // maps to the same key.
            String fileHash = headers.get("file_hash");
            if (TextUtils.isEmpty(fileHash)) {
                fileHash = CryptoUtils.md5Hex(uri);
            }
            videoEngine.setDirectUrlUseDataLoader(uri, fileHash);
        }
    }

    @Override
    public void setDataSource(VideoInfo videoInfo) {
        ignoreCallbacks = false;
        if (videoEngine != null) {
            try {
                // If conversion or the engine call fails, the error is logged and the source stays
                // unset.
                VideoModel videoModel = VodManager.convertToVideoModel(videoInfo);
                videoEngine.setVideoModel(videoModel);
            } catch (Throwable e) {
                LogUtils.error("TTPlayer", "setDataSource1", e);
            }
        }
    }

    @Override
    public void play() {
        // Without a surface, any earlier pending play is cleared first, so at most one play is
        // ever waiting.
        if (surfaceReady) {
            playTask.run();
        } else if (pendingTasks != null) {
            pendingTasks.clear();
            pendingTasks.add(playTask);
        }
    }

    @Override
    public void pause() {
        // Stops the progress loop and drops a play still waiting for a surface before pausing.
        handler.removeMessages(1001);
        if (pendingTasks != null) {
            pendingTasks.clear();
        }
        // engine playback state 1: playing
        if (videoEngine != null && videoEngine.getPlaybackState() == 1) {
            try {
                videoEngine.pause();
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void stop() {
        // Same cleanup as pause, but the engine is stopped whatever its state.
        handler.removeMessages(1001);
        if (pendingTasks != null) {
            pendingTasks.clear();
        }
        if (videoEngine != null) {
            try {
                videoEngine.stop();
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void release() {
        // Clearing surfaceReady makes any later play wait for setSurface again.
        surfaceReady = false;
        if (pendingTasks != null) {
            pendingTasks.clear();
        }
        // Passing null removes every message and callback on the handler, including the progress
        // loop.
        handler.removeCallbacksAndMessages(null);
        if (videoEngine != null) {
            try {
                videoEngine.release();
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public int getPlaybackState() {
        if (videoEngine != null) {
            // Only engine states 1 to 3 pass through; any other state, or a missing engine, reads
            // as 0.
            switch (videoEngine.getPlaybackState()) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
                default:
                    return 0;
            }
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return getPlaybackState() == 1;
    }

    @Override
    public void seekTo(long msec) {
        if (videoEngine != null) {
            // msec is narrowed to int for the engine call, and the completion callback does
            // nothing with the result.
            videoEngine.seekTo((int) msec, new SeekCompletionListener() {
                @Override
                public void onCompletion(boolean success) {
                }
            });
        }
    }

    @Override
    public long getCurrentPosition() {
        if (videoEngine != null) {
            return videoEngine.getCurrentPlaybackTime();
        }
        return 0L;
    }

    @Override
    public long getWatchedDuration() {
        if (videoEngine != null) {
            return videoEngine.getWatchedDuration();
        }
        return 0L;
    }

    @Override
    public long getDuration() {
        if (videoEngine != null) {
            return videoEngine.getDuration();
        }
        return 0L;
    }

    @Override
    public int getLoadedProgress() {
        if (videoEngine != null) {
            return videoEngine.getLoadedProgress();
        }
        return 0;
    }

    @Override
    public void setSurface(Surface surface) {
        // Marks the surface ready before flushing deferred work, so a play requested earlier
        // starts now.
        surfaceReady = true;
        if (videoEngine != null) {
            videoEngine.setSurface(surface);
        }
        if (pendingTasks != null) {
            pendingTasks.runAll();
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (videoEngine != null) {
            // The arguments are fractions of the engine's maximum: for example, 0.5 with a maximum
            // of 16 sets 8.
            float maxVol = videoEngine.getMaxVolume();
            videoEngine.setVolume(maxVol * leftVolume, maxVol * rightVolume);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (videoEngine != null) {
            videoEngine.setLooping(looping);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (videoEngine != null) {
            // Speed changes only when an engine exists; the same params object is reused and sent
            // again.
            playbackParams.setSpeed(speed);
            videoEngine.setPlaybackParams(playbackParams);
        }
    }

    @Override
    public float getSpeed() {
        // Reads the stored params, so this is the last requested speed, not a value read back from
        // the engine.
        return playbackParams.getSpeed();
    }

    @Override
    public void onMessage(Message msg) {
        // Each tick reports the position and schedules the next tick 60 ms later; the loop runs
        // until message 1001 is removed.
        if (msg.what == 1001) {
            if (listener != null) {
                listener.onProgress(getCurrentPosition());
            }
            handler.sendEmptyMessageDelayed(1001, 60);
        }
    }

    /**
     * A single listener for every engine callback, registered in prepare.
     */
    private final EngineListenerAdapter engineListener = new EngineListenerAdapter() {

        @Override
        public void onSARChanged(int num, int den) {
            LogUtils.debug("TTPlayer", "onSARChanged: " + num + "， " + den);
            try {
                // For example, num 4 and den 3 give about 1.333.
                sarRatio = (float) num / den;
            } catch (Throwable ignore) {
                sarRatio = -1f;
            }
        }

        @Override
        public void onPlaybackStateChanged(TTVideoEngine ttVideoEngine, int state) {
            if (ignoreCallbacks) {
                return;
            }
            LogUtils.debug("TTPlayer", "onPlaybackStateChanged: " + state);
            // engine playback states 0..3 map to event ids -40..-43
            int internalEventId = -40;
            switch (state) {
                case 0:
                    handler.removeMessages(1001);
                    internalEventId = -40;
                    break;
                case 1:
                    // State 1 restarts the progress loop; states 0, 2 and 3 stop it.
                    handler.sendEmptyMessageDelayed(1001, 60);
                    internalEventId = -41;
                    break;
                case 2:
                    handler.removeMessages(1001);
                    internalEventId = -42;
                    break;
                case 3:
                    ignoreCallbacks = true;
                    handler.removeMessages(1001);
                    internalEventId = -43;
                    break;
                default:
                    break;
            }
            // Unknown states still notify, with -40, the initial value.
            if (listener != null) {
                listener.onEvent(internalEventId, 0);
            }
        }

        @Override
        public void onLoadStateChanged(TTVideoEngine ttVideoEngine, int state) {
            if (ignoreCallbacks) {
                return;
            }
            LogUtils.debug("TTPlayer", "onLoadStateChanged: " + state);
            if (listener != null) {
                // engine load states 1..3 map to event ids -31..-33, others to -30
                int internalEventId = -30;
                switch (state) {
                    case 1:
                        internalEventId = -31;
                        break;
                    case 2:
                        internalEventId = -32;
                        break;
                    case 3:
                        internalEventId = -33;
                        break;
                    default:
                        break;
                }
                listener.onEvent(internalEventId, 0);
            }
        }

        @Override
        public void onVideoSizeChanged(TTVideoEngine ttVideoEngine, int width, int height) {
            if (ignoreCallbacks) {
                return;
            }
            LogUtils.debug("TTPlayer", "onVideoSizeChanged: " + width + ", " + height);
            // Height is divided by the aspect ratio to get the displayed size: with height 720 and
            // ratio 1.5, the listener gets 480.
            if (sarRatio > 0f) {
                height = Math.round(height / sarRatio);
                LogUtils.debug("TTPlayer", "onVideoSizeChanged2: " + width + ", " + height);
            }
            if (listener != null) {
                listener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onBufferingUpdate(TTVideoEngine ttVideoEngine, int percent) {
            if (ignoreCallbacks) {
                return;
            }
            LogUtils.debug("TTPlayer", "onBufferingUpdate: " + percent);
        }

        @Override
        public void onPrepare(TTVideoEngine ttVideoEngine) {
            if (ignoreCallbacks) {
                return;
            }
            LogUtils.debug("TTPlayer", "onPrepare");
        }

        @Override
        public void onPrepared(TTVideoEngine ttVideoEngine) {
            if (ignoreCallbacks) {
                return;
            }
            LogUtils.debug("TTPlayer", "onPrepared");
            if (listener != null) {
                listener.onPrepared();
                // This size comes straight from the engine, without the sarRatio adjustment made
                // in onVideoSizeChanged.
                listener.onVideoSizeChanged(ttVideoEngine.getVideoWidth(), ttVideoEngine.getVideoHeight());
            }
        }

        @Override
        public void onRenderStart(TTVideoEngine ttVideoEngine) {
            // A render start during suppression ends the suppression and restarts the progress
            // loop without telling the listener; otherwise it also reports onRenderStart.
            if (ignoreCallbacks) {
                ignoreCallbacks = false;
                handler.sendEmptyMessageDelayed(1001, 60);
                return;
            }
            LogUtils.debug("TTPlayer", "onRenderStart");
            handler.sendEmptyMessageDelayed(1001, 60);
            if (listener != null) {
                listener.onRenderStart();
            }
        }

        @Override
        public void onStreamChanged(TTVideoEngine ttVideoEngine, int status) {
            if (ignoreCallbacks) {
                return;
            }
            LogUtils.debug("TTPlayer", "onStreamChanged: " + status);
        }

        @Override
        public void onCompletion(TTVideoEngine ttVideoEngine) {
            if (ignoreCallbacks) {
                return;
            }
            LogUtils.debug("TTPlayer", "onCompletion");
            if (listener != null) {
                listener.onCompletion();
            }
        }

        @Override
        public void onError(com.ss.ttvideoengine.utils.Error error) {
            // Errors are always reported, even during suppression, and they reset it.
            LogUtils.debug("TTPlayer", "onError: " + error.toString());
            ignoreCallbacks = false;
            if (listener != null) {
                listener.onError(error.code, error.toString(), null);
            }
        }

        @Override
        public void onVideoStatusException(int status) {
            // Status errors use the status as the error code, with a fixed message.
            LogUtils.debug("TTPlayer", "onVideoStatusException: " + status);
            ignoreCallbacks = false;
            if (listener != null) {
                listener.onError(status, "video status error", null);
            }
        }
    };

}
