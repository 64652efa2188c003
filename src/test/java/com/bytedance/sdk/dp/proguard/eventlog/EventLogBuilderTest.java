/*
 * Sends an analytics event through EventLogBuilder and reads the body the content server recorded
 * on EventReporter.PATH_EVENT. A feed request for the same category and scene has to finish first.
 * The report is then checked for the caller's params plus the common fields it adds, and for the
 * absence of an empty-string param.
 */
package com.bytedance.sdk.dp.proguard.eventlog;

import com.bytedance.sdk.dp.proguard.api.EventRequestBuilder;
import com.bytedance.sdk.dp.proguard.eventreport.EventReporter;
import com.bytedance.sdk.dp.proguard.net.RequestCallback;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.net.ServerRule;
import com.bytedance.sdk.dp.proguard.response.ListResponse;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An analytics event arrives at the server with the common fields. */
@RunWith(RobolectricTestRunner.class)
public class EventLogBuilderTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void reportArrivesWithCommonFields() throws Exception {
        // a feed reply of the category and scene gives the open scene and partner type
        final boolean[] loaded = new boolean[1];
        RequestManager.getInstance().request(new RequestCallback<ListResponse>() {
            @Override
            public void onSuccess(ListResponse data) {
                loaded[0] = true;
            }
        }, EventRequestBuilder.create().category("hotsoon_video_detail_draw").scene("draw"));
        // Runs main-thread work until onSuccess has set the flag, failing after 10 s.
        ServerRule.await(() -> loaded[0]);
        EventLogBuilder.create("hotsoon_video_detail_draw", "video_play_draw", "draw")
                .addParam("group_id", 7000000000000000019L).addParam("empty", "").report();
        // Waits up to 10000 ms for one event post and parses the first recorded body as JSON.
        JSONObject body = rule.server.awaitRecorded(EventReporter.PATH_EVENT, 1, 10000).get(0).json();
        assertEquals("video_play_draw", body.getString("event"));
        assertEquals("hotsoon_video_detail_draw", body.getString("category"));
        JSONObject params = body.getJSONObject("params");
        // getLong compares all 64 bits. An id of this size would not survive a round trip through
        // a double, since it is far above 2^53.
        assertEquals(7000000000000000019L, params.getLong("group_id"));
        assertEquals("2.8.1.3", params.getString("sdk_version"));
        assertEquals("hotsoon_video_detail_draw", params.getString("category"));
        assertEquals("draw", params.getString("open_scene"));
        assertEquals("open_sdk", params.getString("partner_type"));
        assertTrue(!params.has("empty"));
    }
}
