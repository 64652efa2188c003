/*
 * Exercises the news detail page for a text item and a video item, and the page's exit callbacks,
 * against ServerRule's server. The static helpers are shared with other tests: detail() builds a
 * DetailInfoBuilder from the server's JSON for a group id (channel from its category, the parsed
 * FeedItem and the host params), and open() starts the page and returns an ActivityController so
 * tests can drive pause, stop and destroy. Asynchronous parts such as the related list, the
 * keywords and playback reporting are awaited by polling. Reports are checked by searching the
 * bodies recorded at /api/event.
 */
package com.bytedance.sdk.dp.act;

import android.graphics.SurfaceTexture;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.bunewsdetail.DetailInfoBuilder;
import com.bytedance.sdk.dp.proguard.app.DPEventCallback;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.event.DetailExitEvent;
import com.bytedance.sdk.dp.proguard.layout.VodControllerImpl;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.ServerRule;
import com.bytedance.sdk.dp.proguard.parser.ResponseParser;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.bytedance.sdk.dp.proguard.net.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DPNewsDetailActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Starts the detail page the way start(..) asks for it. */
    public static ActivityController<DPNewsDetailActivity> open(DetailInfoBuilder builder) {
        DPNewsDetailActivity.start(builder);
        return ServerRule.opened(DPNewsDetailActivity.class);
    }

    /**
     * The channel comes from the item's "category" field; the FeedItem is parsed from the same
     * JSON the server serves.
     */
    public static DetailInfoBuilder detail(ServerRule rule, long gid, DPWidgetNewsParams params) throws Exception {
        JSONObject json = rule.server.findItem(gid);
        return DetailInfoBuilder.create().setChannel(json.getString("category"))
                .setItem(ResponseParser.parseFeedItem(json)).setParams(params);
    }

    /** A text item shows title and source, loads its pages, and fills related news and words. */
    @Test
    public void textDetailLoadsPagesRelatedAndWords() throws Exception {
        rule.initSdk();
        long gid = 7000000000000000006L;
        DPNewsDetailActivity activity = open(detail(rule, gid, DPWidgetNewsParams.obtain())).get();
        JSONObject item = rule.server.findItem(gid);

        assertEquals(item.getString("title"),
                ((TextView) activity.findViewById(R.id.ttdp_detail_text_title)).getText().toString());
        assertEquals(item.getString("source"),
                ((TextView) activity.findViewById(R.id.ttdp_detail_text_source)).getText().toString());
        // The article page loads article_url in the news WebView, and the comments load
        // comment_url in a second WebView.
        assertEquals(item.getString("article_url"),
                shadowOf((WebView) activity.findViewById(R.id.ttdp_detail_text_web_news)).getLastLoadedUrl());
        assertEquals(item.getString("comment_url"),
                shadowOf((WebView) activity.findViewById(R.id.ttdp_detail_text_web_comment)).getLastLoadedUrl());

        final RecyclerView related = activity.findViewById(R.id.ttdp_detail_text_related_view);
        final RecyclerView words = activity.findViewById(R.id.ttdp_search_recycler_view);
        await(100, () -> related.getAdapter().getItemCount() > 0 && words.getAdapter().getItemCount() > 0);
        // The related list shows one fewer than the server's news_sports items; for example, 8
        // items give 7 rows.
        assertEquals(rule.server.itemsOf("news_sports").size() - 1, related.getAdapter().getItemCount());
        // There is one word row for each entry in the item's keywords array.
        assertEquals(item.getJSONArray("keywords").length(), words.getAdapter().getItemCount());
    }

    /** A video item opens the video page, which plays the item's video; leaving it reports the exit. */
    @Test
    public void videoItemPlaysInVideoPage() throws Exception {
        long gid = 7000000000000000020L;
        final List<Object> exits = new ArrayList<>();
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain().listener(new IDPNewsListener() {
            @Override
            public void onDPNewsDetailExit(Map<String, Object> map) {
                exits.add(map.get("group_id"));
            }
        });
        // Entering through the factory with channel hotsoon_video makes the page build a video
        // player frame for this item.
        DPSdk.factory().enterNewsDetail(params, gid, "hotsoon_video");
        ActivityController<DPNewsDetailActivity> controller = ServerRule.opened(DPNewsDetailActivity.class);
        DPNewsDetailActivity activity = controller.get();
        await(100, () -> activity.findViewById(R.id.ttdp_detail_video_player) != null);
        ViewGroup frame = activity.findViewById(R.id.ttdp_detail_video_player);
        // Robolectric draws nothing, so the test calls the TextureView's surface callback itself
        // with a 320x180 SurfaceTexture. After that the player is expected to be playing.
        VodControllerImpl player = (VodControllerImpl) frame.getChildAt(0);
        ((TextureView) player.getChildAt(0)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        ShadowLooper.idleMainLooper();

        assertTrue(player.getPlayer().isPlaying());
        long duration = rule.server.findItem(gid).getJSONObject("video_info").getLong("video_duration");
        // The server gives video_duration in seconds and the player reports milliseconds; for
        // example, 15 becomes 15000.
        assertEquals(duration * 1000, player.getPlayer().getDuration());
        // The play report is found as a recorded event body that holds both "video_play" and this
        // group id.
        await(100, () -> rule.server.getRecorded("/api/event").stream()
                .anyMatch(r -> r.body.contains("\"video_play\"") && r.body.contains(String.valueOf(gid))));

        // Running the full lifecycle down to destroy gives exactly one exit callback, carrying the
        // item's group id.
        controller.pause().stop().destroy();
        assertEquals("[" + gid + "]", exits.toString());
        await(100, () -> rule.server.getRecorded("/api/event").stream()
                .anyMatch(r -> r.body.contains("\"stay_page\"") && r.body.contains(String.valueOf(gid))));
    }

    /** Back leaves the page and tells the host once; the page reports its own exit once. */
    @Test
    public void backSendsExitCallbacksOnce() throws Exception {
        final List<String> calls = new ArrayList<>();
        // The callback is a static field, so it is set before the page opens and cleared again
        // afterwards.
        DPEventCallback.callback = new DPEventCallback.ExitCallback() {
            @Override
            public void onDPNewsDetailExit2() {
                calls.add("exit2");
            }
        };
        // A DetailExitEvent on the shared bus is recorded as "reload".
        EventListener reloads = new EventListener() {
            @Override
            public void onEvent(Event event) {
                if (event instanceof DetailExitEvent) {
                    calls.add("reload");
                }
            }
        };
        EventBus.getInstance().register(reloads);
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain().listener(new IDPNewsListener() {
            @Override
            public void onDPNewsDetailExitOnce(Map<String, Object> map) {
                calls.add("exitOnce " + map.get("group_id"));
            }
        });
        ActivityController<DPNewsDetailActivity> controller =
                open(detail(rule, 7000000000000000001L, params));

        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // Back and then destroy both run, yet each callback appears once, in the order reload,
        // exit2, exitOnce.
        controller.pause().stop().destroy();
        // The static callback and the bus listener are reset before the assertion, so they are
        // gone even when it fails.
        DPEventCallback.callback = null;
        EventBus.getInstance().unregister(reloads);
        assertEquals("[reload, exit2, exitOnce 7000000000000000001]", calls.toString());
    }
}
