/*
 * Checks VideoPlayer from VideoPlayerFactory using media parsed from feed-item JSON. The first
 * test records listener calls: play with no surface reports nothing, setting a surface runs size,
 * prepared, size and render in that order, progress follows the main looper clock, and stop ends
 * in state 0. The second test shows that pause or stop between play and setSurface keeps the
 * player from starting. Each player and surface is released at the end of a run.
 */
package com.bytedance.sdk.dp.proguard.network;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.bytedance.sdk.dp.core.vod.PlayerListener;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.parser.ResponseParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /** A feed item's video plays by the clock once a surface is set. */
    @Test
    public void playsFeedItemThroughItsStates() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        FeedItem item = ResponseParser.parseFeedItem(new JSONObject("{\"group_id\":7000000000000000018,"
                + "\"type\":\"video\",\"video_info\":{\"video_id\":\"v18\",\"video_duration\":2,"
                + "\"vwidth\":720,\"vheight\":1280,\"size\":360000}}"));
        final List<String> calls = new ArrayList<>();
        // Starts at -1 so a missing progress report fails the range check below.
        final long[] progress = {-1};
        VideoPlayer player = VideoPlayerFactory.create(RuntimeEnvironment.getApplication());
        player.setListener(new PlayerListener() {
            @Override
            public void onProgress(long position) {
                progress[0] = position;
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                calls.add("size " + width + "x" + height);
            }

            @Override
            public void onPrepared() {
                calls.add("prepared");
            }

            @Override
            public void onRenderStart() {
                calls.add("render");
            }
        });
        // The order is prepare, then setDataSource, then play, all before any surface exists.
        player.prepare();
        player.setDataSource(item.getMedia());
        player.play();
        ShadowLooper.idleMainLooper();
        // Even after idling, nothing is reported, not even size or prepared, until a surface is
        // set.
        assertTrue("play waits for a surface", calls.isEmpty());

        Surface surface = new Surface(new SurfaceTexture(0));
        player.setSurface(surface);
        ShadowLooper.idleMainLooper();
        // 720x1280 comes from vwidth and vheight. The size is reported twice, once before prepared
        // and once before render.
        assertEquals("[size 720x1280, prepared, size 720x1280, render]", calls.toString());
        assertTrue(player.isPlaying());
        // video_duration 2 becomes 2000 ms.
        assertEquals(2000, player.getDuration());
        // Moves the clock 600 ms. Progress must lie in 500..600, so the last report may lag the
        // clock by up to 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(progress[0] >= 500 && progress[0] <= 600);

        player.stop();
        ShadowLooper.idleMainLooper();
        assertFalse(player.isPlaying());
        // 0 is the state stop leaves the player in.
        assertEquals(0, player.getPlaybackState());
        player.release();
        surface.release();
    }

    /** A play waiting for a surface is dropped by pause or stop; the surface then starts nothing. */
    @Test
    public void pauseOrStopBeforeTheSurfaceDropsTheWaitingPlay() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        FeedItem item = ResponseParser.parseFeedItem(new JSONObject("{\"group_id\":7000000000000000019,"
                + "\"type\":\"video\",\"video_info\":{\"video_id\":\"v19\",\"video_duration\":2}}"));
        // Runs the same sequence twice: the first run pauses and the second stops.
        for (boolean stop : new boolean[]{false, true}) {
            VideoPlayer player = VideoPlayerFactory.create(RuntimeEnvironment.getApplication());
            player.prepare();
            player.setDataSource(item.getMedia());
            player.play();
            if (stop) {
                player.stop();
            } else {
                player.pause();
            }
            Surface surface = new Surface(new SurfaceTexture(0));
            player.setSurface(surface);
            // Idling after setSurface gives any waiting play the chance to start; none must.
            ShadowLooper.idleMainLooper();
            assertFalse(player.isPlaying());
            player.release();
            surface.release();
        }
    }
}
