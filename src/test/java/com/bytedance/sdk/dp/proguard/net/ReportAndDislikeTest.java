package com.bytedance.sdk.dp.proguard.net;

import com.bytedance.sdk.dp.proguard.api.ReportApi;
import com.bytedance.sdk.dp.proguard.response.DislikeResponse;
import com.bytedance.sdk.dp.proguard.response.ItemListResponse;
import com.bytedance.sdk.dp.stubs.server.ContentServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 7: report and dislike reach the server; a server error code reaches onFailure. */
@RunWith(RobolectricTestRunner.class)
public class ReportAndDislikeTest {
    private static final long GID = 7000000000000000003L;

    @Rule
    public ServerRule rule = new ServerRule();

    private final List<String> results = new ArrayList<>();

    private <T> RequestCallback<T> callback(final String name) {
        return new RequestCallback<T>() {
            @Override
            public void onSuccess(T data) {
                results.add(name + ":ok");
            }

            @Override
            public void onFailure(int code, String message, T data) {
                results.add(name + ":" + code);
            }
        };
    }

    @Test
    public void reportAndDislikeReachServer() throws Exception {
        RequestManager.getInstance().report("draw", 304, GID, "too many ads", "",
                this.<ItemListResponse>callback("report"));
        ReportApi.dislike("hotsoon_video", GID, GID + 500, this.<DislikeResponse>callback("dislike"));
        // plagiarism (321) without a link, and an unknown group: the server answers with error codes
        RequestManager.getInstance().report("draw", 321, GID, "", "", this.<ItemListResponse>callback("nolink"));
        ReportApi.dislike("hotsoon_video", 42L, 1L, this.<DislikeResponse>callback("unknown"));
        ServerRule.await(() -> results.size() == 4);

        assertEquals(true, results.contains("report:ok"));
        assertEquals(true, results.contains("dislike:ok"));
        assertEquals(true, results.contains("nolink:" + ContentServer.RET_BAD_PARAM));
        assertEquals(true, results.contains("unknown:" + ContentServer.RET_NOT_FOUND));
        boolean reported = false;
        for (ContentServer.Recorded r : rule.server.getRecorded("/api/report")) {
            reported |= "304".equals(r.params.get("reason")) && "too many ads".equals(r.params.get("description"))
                    && String.valueOf(GID).equals(r.params.get("group_id"));
        }
        assertEquals(true, reported);
        boolean disliked = false;
        for (ContentServer.Recorded r : rule.server.getRecorded("/api/dislike")) {
            disliked |= String.valueOf(GID + 500).equals(r.params.get("item_id"));
        }
        assertEquals(true, disliked);
    }
}
