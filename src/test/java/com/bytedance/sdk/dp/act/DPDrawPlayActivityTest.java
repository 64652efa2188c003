/*
 * Checks that each of DPDrawPlayActivity's three start methods opens the player on the intended
 * item. It also holds static helpers that other tests reuse: openedPlayer builds the last started
 * activity and idles the looper, currentItem reads the pager's current FeedItem through
 * FeedAdapter, and assertOpensOn combines them and then finishes the player. setUp parses the
 * server's hotsoon_video items into FeedItems for the starts.
 */
package com.bytedance.sdk.dp.act;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.VerticalViewPager;
import com.bytedance.sdk.dp.proguard.analytics.FeedAdapter;
import com.bytedance.sdk.dp.proguard.analytics.ListCache;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.ServerRule;
import com.bytedance.sdk.dp.proguard.parser.ResponseParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DPDrawPlayActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final List<FeedItem> videos = new ArrayList<>();

    @Before
    public void setUp() {
        ListCache.getInstance().clear();
        ServerRule.wifi();
        for (JSONObject json : rule.server.itemsOf("hotsoon_video")) {
            videos.add(ResponseParser.parseFeedItem(json));
        }
    }

    /** The start methods open the player on their item or list position. */
    @Test
    public void eachStartOpensOnItsItem() {
        // A single item: the player opens on videos.get(3) itself.
        DPDrawPlayActivity.startWithFeed(videos.get(3), "code", "native", "s", null, null, 0);
        assertOpensOn(videos.get(3).getGroupId());
        // Position 4 inside the sublist 0..5 is videos.get(4).
        DPDrawPlayActivity.startWithFeedListAt(videos.subList(0, 6), "code", "native", 4, "s", null, null, 0);
        assertOpensOn(videos.get(4).getGroupId());
        // This start takes no position, so the player is expected to open on the item flagged
        // current, here index 2 of the five.
        videos.get(2).setCurrent(true);
        DPDrawPlayActivity.startWithFeedList(videos.subList(0, 5), "106", "code", "s", null, 0);
        assertOpensOn(videos.get(2).getGroupId());
    }

    /** The player the last started intent opens is on the item with this group id; it is closed then. */
    public static void assertOpensOn(long groupId) {
        DPDrawPlayActivity player = openedPlayer();
        assertEquals(groupId, currentItem(player).getGroupId());
        // The player is finished so each check leaves no player open before the next start.
        player.finish();
    }

    /** Builds the player activity the last started intent opens. */
    public static DPDrawPlayActivity openedPlayer() {
        DPDrawPlayActivity player = ServerRule.opened(DPDrawPlayActivity.class).get();
        // Idling lets the pager's adapter fill and take its position before currentItem reads it.
        ShadowLooper.idleMainLooper();
        return player;
    }

    /** The item the player's pager is on. */
    public static FeedItem currentItem(DPDrawPlayActivity player) {
        VerticalViewPager pager = player.findViewById(R.id.ttdp_draw_pager);
        // The pager's adapter is cast to FeedAdapter, and the item at the current page is taken as
        // a FeedItem.
        return (FeedItem) ((FeedAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }
}
