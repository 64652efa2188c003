/*
 * Plays a feed item through VodControllerImpl and checks that render start reaches the callback.
 * The item is parsed from JSON, its media goes to the player, start is called, and the
 * TextureView's surface is made available by hand. Then the controller's view is measured at
 * 320x470, and the 16:9 video must fill the width.
 */
package com.bytedance.sdk.dp.proguard.layout;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import com.bytedance.sdk.dp.core.vod.VodController;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.network.PlayerCallback;
import com.bytedance.sdk.dp.proguard.parser.ResponseParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VodControllerImplTest {

    /** The player view plays through its player and sizes the video by its aspect ratio. */
    @Test
    public void playsAndSizesVideoByAspectRatio() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        FeedItem item = ResponseParser.parseFeedItem(new JSONObject("{\"group_id\":7000000000000000020,"
                + "\"type\":\"video\",\"video_info\":{\"video_id\":\"v20\",\"video_duration\":3,"
                + "\"vwidth\":1280,\"vheight\":720}}"));
        VodController controller = VodControllerFactory.create(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        controller.setCallback(new PlayerCallback() {
            @Override
            public void onRenderStart() {
                calls.add("render");
            }
        });
        VodControllerImpl impl = (VodControllerImpl) controller;
        impl.getPlayer().setDataSource(item.getMedia());
        impl.start();
        // Child 0 is taken to be the TextureView that shows the video; the cast fails if the
        // layout puts something else first.
        TextureView video = (TextureView) impl.getChildAt(0);
        // No real surface is created under Robolectric, so the listener is called directly with a
        // new SurfaceTexture at the screen size.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
        // Runs the posted main-thread work so that start and render start are delivered before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertEquals("[render]", calls.toString());
        assertTrue(impl.getPlayer().isPlaying());

        // the 320x470 portrait screen fits the 16:9 video to its width
        View view = controller.getView();
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        assertEquals(320, video.getMeasuredWidth());
        // 320 × 720 / 1280 = 180. Fitting by height instead would need 470 × 1280 / 720 ≈ 835 px
        // of width, which is more than the 320 the screen has.
        assertEquals(180, video.getMeasuredHeight());
        // Releases the controller and its player at the end of the test.
        controller.release();
    }
}
