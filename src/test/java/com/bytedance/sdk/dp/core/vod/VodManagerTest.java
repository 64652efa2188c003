/*
 * Checks VodManager.preloadWithCallback with feed items parsed by ResponseParser from small JSON
 * objects. One item carries a video id and is expected to report success with that id. A second
 * has none and is expected to report failure, and both callbacks must have arrived in call order
 * once the main looper is idle.
 */
package com.bytedance.sdk.dp.core.vod;

import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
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

@RunWith(RobolectricTestRunner.class)
public class VodManagerTest {

    /** preloadWithCallback queues the item's video and reports its end. */
    @Test
    public void preloadsItemVideo() throws Exception {
        // The application context is registered before any item is parsed or preloaded.
        AppContext.init(RuntimeEnvironment.getApplication());
        FeedItem item = item("\"video_id\":\"v21\",\"video_duration\":15,\"size\":2700000");

        final List<String> calls = new ArrayList<>();
        VodManager.PreloadCallback callback = new VodManager.PreloadCallback() {
            @Override
            public void onPreloadSuccess(FeedItem item, String key, String vid, String localPath) {
                calls.add("success " + vid);
            }

            @Override
            public void onPreloadFailed(FeedItem item) {
                calls.add("failed");
            }
        };
        VodManager.preloadWithCallback(item, 4000000, callback);
        // a video info without a video id cannot be preloaded
        VodManager.preloadWithCallback(item("\"video_duration\":15"), 4000000, callback);
        // The assertion follows an idle of the main looper, so callbacks posted there are counted;
        // the expected string also fixes their order.
        ShadowLooper.idleMainLooper();
        assertEquals("[success v21, failed]", calls.toString());
    }

    private static FeedItem item(String videoInfo) throws Exception {
        // Only video_info differs between items; group_id and type are the same for both, and
        // 7000000000000000021 still fits in a long.
        return ResponseParser.parseFeedItem(new JSONObject("{\"group_id\":7000000000000000021,"
                + "\"type\":\"video\",\"video_info\":{" + videoInfo + "}}"));
    }
}
