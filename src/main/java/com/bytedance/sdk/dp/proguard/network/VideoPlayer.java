/*
 * Abstract player contract covering playback control, position queries, and surface, volume,
 * looping and speed settings, with results sent to one PlayerListener. Each instance owns a
 * WeakHandler on the main looper and is that handler's callback, so subclasses post timed messages
 * to themselves and handle them in onMessage.
 */
package com.bytedance.sdk.dp.proguard.network;

import android.os.Looper;
import android.view.Surface;

import com.bytedance.sdk.dp.core.vod.PlayerListener;
import com.bytedance.sdk.dp.proguard.model.VideoInfo;
import com.bytedance.sdk.dp.proguard.util.WeakHandler;

import java.util.Map;

public abstract class VideoPlayer implements WeakHandler.Callback {

    /**
     * Null until setListener is called; subclasses check it before each callback.
     */
    protected PlayerListener listener;
    /**
     * Created on the main looper, so messages are handled on the main thread whichever thread
     * posts them.
     */
    protected WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    public abstract void prepare();

    public abstract void setDataSource(String uri, Map<String, String> headers);

    public abstract void setDataSource(VideoInfo videoInfo);

    public abstract void play();

    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    public abstract int getPlaybackState();

    public abstract boolean isPlaying();

    public abstract void seekTo(long msec);

    public abstract long getCurrentPosition();

    public abstract long getWatchedDuration();

    public abstract long getDuration();

    public abstract int getLoadedProgress();

    public abstract void setSurface(Surface surface);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setLooping(boolean looping);

    public abstract void setSpeed(float speed);

    public abstract float getSpeed();

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

}
