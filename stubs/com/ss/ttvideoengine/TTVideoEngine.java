package com.ss.ttvideoengine;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.log.VideoEventManager;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.ttvideoengine.net.TTVNetClient;
import com.ss.ttvideoengine.utils.Error;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the video engine (com.ss.ttvideoengine, not available here). It decodes and
 * renders nothing: given a source and a surface it plays by the clock. play() prepares the source
 * (duration and size come from the item's video info; a plain URL has no known duration and never
 * completes), starts a clock scaled by the playback speed, reports render start once a surface is
 * set, and completes when the clock reaches the duration, starting over when looping. pause, seek
 * and stop move the clock. Listener calls run on the main thread. A preload task records the
 * amount asked for in the data loader and completes through its listener.
 */
public class TTVideoEngine {

    private static final String TAG = "TTVideoEngine";
    private static final String VERSION = "1.0.0-standin";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private VideoEngineListener listener;
    private String subTag;
    private Surface surface;

    private String url;
    private String cacheKey;
    private VideoModel videoModel;

    private float speed = 1.0f;
    private boolean looping;

    /**
     * 0 stopped, 1 playing, 2 paused, 3 error.
     */
    private int playbackState = 0;
    private boolean wantPlay;
    private boolean prepared;
    private boolean renderStarted;
    private boolean released;

    /**
     * Clock position in ms at the uptime {@code since}; it moves only while playing.
     */
    private long position;
    private long since;
    /**
     * Ms of video played from the current source, not counting the run since {@code since}.
     */
    private long watched;

    private final Runnable startTask = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    private final Runnable completeTask = new Runnable() {
        @Override
        public void run() {
            complete();
        }
    };

    public TTVideoEngine(Context context, int type) {
        this.context = context;
    }

    public static String getEngineVersion() {
        return VERSION;
    }

    public static void setAppInfo(Context context, Map<String, Object> info) {
    }

    /**
     * Key 0 is the cache folder; the stand-in writes nothing there.
     */
    public static void setStringValue(int key, String value) {
    }

    /**
     * Key 1 is the data loader's cache limit in bytes; the stand-in ignores it.
     */
    public static void setIntValue(int key, int value) {
    }

    public static void startDataLoader(Context context) {
        DataLoaderHelper.start();
    }

    /**
     * The amount preloaded for the model's video, 0 when none.
     */
    public static long getCacheFileSize(VideoModel model, Resolution resolution) {
        VideoRef ref = model != null ? model.getVideoRef() : null;
        return ref != null ? DataLoaderHelper.get(ref.getVideoId()) : 0;
    }

    public static Resolution findDefaultResolution(VideoModel model, Resolution resolution) {
        return resolution;
    }

    /**
     * Queues a preload by key; nothing is told when it ends.
     */
    public static void addTask(final String key, String vid, String title, final long size) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (DataLoaderHelper.isStarted() && key != null && size > 0) {
                    DataLoaderHelper.put(key, size);
                }
            }
        });
    }

    /**
     * Queues a preload of a model; it fails (3) without a started data loader or a video id and
     * otherwise succeeds (2), with the amount capped by the media size when that is known.
     */
    public static void addTask(final PreloaderVideoModelItem item) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VideoRef ref = item.videoModel != null ? item.videoModel.getVideoRef() : null;
                PreLoaderItemCallBackInfo info;
                if (!DataLoaderHelper.isStarted() || ref == null || ref.getVideoId() == null) {
                    info = new PreLoaderItemCallBackInfo(3);
                } else {
                    long media = ref.getSize();
                    long amount = media > 0 ? Math.min(item.preloadSize, media) : item.preloadSize;
                    DataLoaderHelper.put(ref.getVideoId(), amount);
                    info = new PreLoaderItemCallBackInfo(2);
                    DataLoaderHelper.DataLoaderTaskProgressInfo progress = new DataLoaderHelper.DataLoaderTaskProgressInfo();
                    progress.mKey = ref.getVideoId();
                    progress.mVideoId = ref.getVideoId();
                    progress.mMediaSize = media;
                    progress.mCacheSizeFromZero = amount;
                    info.preloadDataInfo = progress;
                }
                info.fetchVideoModel = item.videoModel;
                TTVideoEngineLog.d(TAG, "preload " + (ref != null ? ref.getVideoId() : null) + ": " + info.getKey());
                if (item.listener != null) {
                    item.listener.preloadItemInfo(info);
                }
            }
        });
    }

    public void configResolution(Resolution resolution) {
    }

    public void setIntOption(int key, int value) {
    }

    public void setNetworkClient(TTVNetClient client) {
    }

    public void setSubTag(String subTag) {
        this.subTag = subTag;
    }

    public void setListener(VideoEngineListener listener) {
        this.listener = listener;
    }

    public void setSARChangeListener(SARChangeListener listener) {
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setDirectUrlUseDataLoader(String url, String key) {
        stop();
        this.url = url;
        this.cacheKey = key;
        this.videoModel = null;
    }

    public void setVideoModel(VideoModel model) {
        stop();
        this.videoModel = model;
        this.url = null;
        this.cacheKey = null;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (surface == null) {
            renderStarted = false;
        } else if (playbackState == 1) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    renderIfReady();
                }
            });
        }
    }

    public void setPlaybackParams(PlaybackParams params) {
        if (playbackState == 1) {
            advanceClock();
        }
        speed = params.getSpeed();
        scheduleCompletion();
    }

    public void play() {
        if (released) {
            return;
        }
        wantPlay = true;
        handler.removeCallbacks(startTask);
        handler.post(startTask);
    }

    public void pause() {
        wantPlay = false;
        if (playbackState != 1) {
            return;
        }
        advanceClock();
        handler.removeCallbacks(completeTask);
        changeState(2);
    }

    public void stop() {
        wantPlay = false;
        handler.removeCallbacks(startTask);
        handler.removeCallbacks(completeTask);
        if (playbackState == 1) {
            advanceClock();
        }
        logSession();
        position = 0;
        prepared = false;
        renderStarted = false;
        if (playbackState != 0) {
            changeState(0);
        }
    }

    public void release() {
        if (released) {
            return;
        }
        if (playbackState == 1) {
            advanceClock();
        }
        logSession();
        released = true;
        wantPlay = false;
        playbackState = 0;
        handler.removeCallbacksAndMessages(null);
        listener = null;
        surface = null;
    }

    public void seekTo(int msec, final SeekCompletionListener seekListener) {
        final boolean ok = !released && hasSource();
        if (ok) {
            if (playbackState == 1) {
                advanceClock();
            }
            long duration = getDuration();
            position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
            scheduleCompletion();
        }
        if (seekListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    seekListener.onCompletion(ok);
                }
            });
        }
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public int getCurrentPlaybackTime() {
        return (int) (position + (playbackState == 1 ? runSince(SystemClock.uptimeMillis()) : 0));
    }

    public int getWatchedDuration() {
        return (int) (watched + (playbackState == 1 ? runSince(SystemClock.uptimeMillis()) : 0));
    }

    /**
     * From the video info; 0 for a plain URL.
     */
    public int getDuration() {
        VideoRef ref = videoModel != null ? videoModel.getVideoRef() : null;
        return ref != null ? (int) ref.getDurationMs() : 0;
    }

    /**
     * The stand-in has the whole source once prepared.
     */
    public int getLoadedProgress() {
        return prepared ? 100 : 0;
    }

    public int getVideoWidth() {
        VideoRef ref = videoModel != null ? videoModel.getVideoRef() : null;
        return ref != null ? ref.getWidth() : 0;
    }

    public int getVideoHeight() {
        VideoRef ref = videoModel != null ? videoModel.getVideoRef() : null;
        return ref != null ? ref.getHeight() : 0;
    }

    public float getMaxVolume() {
        AudioManager audio = context != null ? (AudioManager) context.getSystemService(Context.AUDIO_SERVICE) : null;
        return audio != null ? audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 1.0f;
    }

    public void setVolume(float left, float right) {
    }

    private boolean hasSource() {
        return url != null || (videoModel != null && videoModel.getVideoRef() != null);
    }

    /**
     * Prepares on first play, then runs the clock. A listener may pause, stop or release from
     * any callback, so the state is checked again after them.
     */
    private void start() {
        if (released || !wantPlay || playbackState == 1) {
            return;
        }
        if (!hasSource()) {
            wantPlay = false;
            playbackState = 3;
            if (listener != null) {
                listener.onError(new Error("kTTVideoErrorDomainStandIn", -499999, "no source to play"));
            }
            return;
        }
        if (!prepared) {
            if (listener != null) {
                listener.onPrepare(this);
            }
            prepared = true;
            if (listener != null) {
                listener.onLoadStateChanged(this, 1);
                if (getVideoWidth() > 0 && getVideoHeight() > 0) {
                    listener.onVideoSizeChanged(this, getVideoWidth(), getVideoHeight());
                }
                listener.onPrepared(this);
            }
            if (released || !wantPlay || !prepared) {
                return;
            }
        }
        if (getDuration() > 0 && position >= getDuration()) {
            position = 0;
        }
        since = SystemClock.uptimeMillis();
        playbackState = 1;
        TTVideoEngineLog.d(TAG, "play at " + position + " of " + getDuration());
        if (listener != null) {
            listener.onPlaybackStateChanged(this, 1);
        }
        scheduleCompletion();
        renderIfReady();
    }

    private void renderIfReady() {
        if (playbackState == 1 && surface != null && !renderStarted) {
            renderStarted = true;
            if (listener != null) {
                listener.onRenderStart(this);
            }
        }
    }

    private void complete() {
        if (playbackState != 1) {
            return;
        }
        advanceClock();
        TTVideoEngineLog.d(TAG, "completion, looping " + looping);
        if (looping) {
            position = 0;
            scheduleCompletion();
        } else {
            wantPlay = false;
            playbackState = 0;
        }
        if (listener != null) {
            listener.onCompletion(this);
            if (!looping && playbackState == 0) {
                listener.onPlaybackStateChanged(this, 0);
            }
        }
    }

    /**
     * Ms of video the clock ran since {@code since}, at the current speed and up to the end.
     */
    private long runSince(long now) {
        long run = (long) ((now - since) * speed);
        long duration = getDuration();
        return duration > 0 ? Math.max(0, Math.min(run, duration - position)) : run;
    }

    private void advanceClock() {
        long now = SystemClock.uptimeMillis();
        long run = runSince(now);
        position += run;
        watched += run;
        since = now;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completeTask);
        long duration = getDuration();
        if (playbackState == 1 && duration > 0 && speed > 0) {
            handler.postDelayed(completeTask, (long) Math.ceil((duration - position) / speed));
        }
    }

    private void changeState(final int state) {
        playbackState = state;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlaybackStateChanged(TTVideoEngine.this, state);
                }
            }
        });
    }

    /**
     * One playback-log event per played source.
     */
    private void logSession() {
        if (watched <= 0) {
            return;
        }
        try {
            JSONObject event = new JSONObject();
            VideoRef ref = videoModel != null ? videoModel.getVideoRef() : null;
            event.put("vid", ref != null ? ref.getVideoId() : cacheKey);
            event.put("watch_duration", watched);
            event.put("sub_tag", subTag);
            VideoEventManager.instance.addEvent(event);
        } catch (Exception ignore) {
        }
        watched = 0;
    }
}
