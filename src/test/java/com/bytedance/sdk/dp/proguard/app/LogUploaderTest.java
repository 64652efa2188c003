package com.bytedance.sdk.dp.proguard.app;

import com.bytedance.sdk.dp.proguard.net.ServerRule;
import com.bytedance.sdk.dp.stubs.server.ContentServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 2: a host log upload arrives at the server. */
@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void uploadArrives() throws Exception {
        LogUploader.getInstance().upload("draw", "client_show", new JSONObject().put("group_id", 7L));
        List<ContentServer.Recorded> logs = rule.server.awaitRecorded(LogUploader.PATH_LOG, 1, 10000);
        JSONObject body = logs.get(0).json();
        assertEquals("draw", body.getString("type"));
        assertEquals("client_show", body.getString("event"));
        assertEquals(7L, body.getJSONObject("params").getLong("group_id"));
        assertEquals("5001121", logs.get(0).params.get("app_id"));
    }
}
