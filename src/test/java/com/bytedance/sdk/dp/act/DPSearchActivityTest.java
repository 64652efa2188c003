/*
 * Tests DPSearchActivity against the rule's content server. launch() is given a URL and its
 * context values, the opened activity's WebView must load that URL, and pausing must send one
 * stay_search_result event to /api/event. The params of that event must hold the time in front,
 * measured across a 1500 ms looper advance, plus the group id, search words, enter_from and an
 * sdk_version.
 */
package com.bytedance.sdk.dp.act;

import android.webkit.WebView;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.net.ServerRule;
import com.bytedance.sdk.dp.stubs.server.ContentServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DPSearchActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Launch loads the search URL; a pause reports stay_search_result with the time the
     * page was in front and the launch context.
     */
    @Test
    public void loadsUrlAndReportsStayOnPause() throws Exception {
        String url = rule.server.getUrl() + "/search?keyword=phone";
        DPSearchActivity.launch(url, "news_tech", "click_search", 7000000000000000001L, "phone",
                "news", "open_news", "news_tech");
        // The activity is taken from the launch that DPSearchActivity.launch requested.
        ActivityController<DPSearchActivity> controller = ServerRule.opened(DPSearchActivity.class);
        WebView web = controller.get().findViewById(R.id.ttdp_browser_web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Advancing the looper clock 1500 ms sets the time in front. The duration must be at least
        // 1500 and under 2000, which leaves room for the test's own steps.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        controller.pause();

        // Waits up to 5000 ms for the event, which need not have arrived when pause() returns.
        List<ContentServer.Recorded> events = rule.server.awaitRecorded("/api/event", 1, 5000);
        JSONObject body = events.get(0).json();
        assertEquals("stay_search_result", body.getString("event"));
        JSONObject params = body.getJSONObject("params");
        long duration = params.getLong("duration");
        assertTrue(String.valueOf(duration), duration >= 1500 && duration < 2000);
        assertEquals(7000000000000000001L, params.getLong("group_id"));
        assertEquals("phone", params.getString("words_content"));
        assertEquals("click_search", params.getString("enter_from"));
        assertTrue(params.has("sdk_version"));
    }
}
