/*
 * Drives the author page activity through its JavaScript bridge without running any script. post()
 * finds the object registered as DPJsBridgeNative on the shadow WebView and calls its postMessage
 * with a JSON message made of __msg_type, func and params. jumpToSmallVideo and
 * jumpToSmallVideoWithLoadedList open the draw player, which DPDrawPlayActivityTest.assertOpensOn
 * checks and then closes; setTitleBar recolours the status bar. The second test sends messages
 * that name no item and expects no activity to start.
 */
package com.bytedance.sdk.dp.act;

import android.webkit.WebView;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.analytics.ListCache;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.ServerRule;
import com.bytedance.sdk.dp.proguard.parser.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DPAuthorActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The author page loads its URL; the page's calls open the player on the item it names
     * and recolour the bar.
     */
    @Test
    public void loadsPageOpensPlayerAndRecoloursBar() throws Exception {
        // The shared list cache is emptied so no items from another test remain in it.
        ListCache.getInstance().clear();
        List<JSONObject> videos = rule.server.itemsOf("hotsoon_video");
        FeedItem item = ResponseParser.parseFeedItem(videos.get(0));
        String url = rule.server.getUrl() + "/article/" + item.getGroupId();
        DPAuthorActivity.launch(item, url, "code", "third", null, 64f);
        DPAuthorActivity author = ServerRule.opened(DPAuthorActivity.class).get();
        WebView web = author.findViewById(R.id.ttdp_author_browser);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Params here is a whole video JSON, so the player must open on videos.get(5).
        post(web, new JSONObject().put("__msg_type", "call").put("func", "jumpToSmallVideo")
                .put("params", videos.get(5)));
        DPDrawPlayActivityTest.assertOpensOn(ResponseParser.parseFeedItem(videos.get(5)).getGroupId());

        JSONArray loaded = new JSONArray().put(videos.get(1)).put(videos.get(2)).put(videos.get(3));
        // Pos 1 in the loaded list [videos 1, 2, 3] selects its second entry, so the player opens
        // on videos.get(2).
        post(web, new JSONObject().put("__msg_type", "call").put("func", "jumpToSmallVideoWithLoadedList")
                .put("params", new JSONObject().put("pos", 1).put("loadedList", loaded)));
        DPDrawPlayActivityTest.assertOpensOn(ResponseParser.parseFeedItem(videos.get(2)).getGroupId());

        post(web, new JSONObject().put("__msg_type", "call").put("func", "setTitleBar")
                .put("params", new JSONObject().put("fontColor", "#ffffff").put("bgColor", "#191919")));
        // bgColor "#191919" ends up as the opaque ARGB status-bar colour 0xFF191919; fontColor is
        // not checked here.
        assertEquals(0xFF191919, author.getWindow().getStatusBarColor());
    }

    /** Without an item the page's digg event goes unanswered, and a call naming no item opens nothing. */
    @Test
    public void ignoresDiggEventWithoutItemAndCallWithoutItem() throws Exception {
        // Launched with a null item, so the page has no item for the digg event to act on.
        DPAuthorActivity.launch(null, rule.server.getUrl() + "/article/1", "code", "third", null, 64f);
        DPAuthorActivity author = ServerRule.opened(DPAuthorActivity.class).get();
        WebView web = author.findViewById(R.id.ttdp_author_browser);
        post(web, new JSONObject().put("__msg_type", "event").put("func", "on_diggChange")
                .put("params", new JSONObject()));
        // These params carry only a title and name no item, so there is nothing to open.
        post(web, new JSONObject().put("__msg_type", "call").put("func", "jumpToSmallVideo")
                .put("params", new JSONObject().put("title", "none")));
        // No intent was started by either message, and the page itself stays open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(author.isFinishing());
    }

    /** What the page's script does: a message to the bridge's native interface. */
    private static void post(WebView web, JSONObject message) throws Exception {
        // The bridge's class is reached by reflection; setAccessible lets the call through even if
        // that class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("DPJsBridgeNative");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, message.toString());
        // Idling the main looper runs whatever the bridge posted, so callers can assert right
        // after post returns.
        ShadowLooper.idleMainLooper();
    }
}
