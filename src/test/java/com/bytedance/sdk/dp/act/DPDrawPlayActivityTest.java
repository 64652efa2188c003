package com.bytedance.sdk.dp.act;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DPDrawPlayActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final List<FeedItem> videos = new ArrayList<>();

    @Before
    public void setUp() {
        ListCache.getInstance().clear();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (JSONObject json : rule.server.itemsOf("hotsoon_video")) {
            videos.add(ResponseParser.parseFeedItem(json));
        }
    }

    /** Job 7: each of the five start methods opens the player on its item or list position. */
    @Test
    public void eachStartOpensOnItsItem() {
        DPDrawPlayActivity.startWithFeed(videos.get(3), "code", "native", "s", null, null, 0);
        assertOpensOn(videos.get(3));
        DPDrawPlayActivity.startWithFeedVariantB(videos.get(4), "code", "native", "s", null, null, 0);
        assertOpensOn(videos.get(4));
        DPDrawPlayActivity.startWithFeedVariantC(videos.get(5), "code", "native", "s", null, null, 0);
        assertOpensOn(videos.get(5));
        DPDrawPlayActivity.startWithFeedListAt(videos.subList(0, 6), "code", "native", 4, "s", null, null, 0);
        assertOpensOn(videos.get(4));
        videos.get(2).setFollowed(true);
        DPDrawPlayActivity.startWithFeedList(videos.subList(0, 5), "106", "code", "s", null, 0);
        assertOpensOn(videos.get(2));
    }

    static void assertOpensOn(FeedItem item) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DPDrawPlayActivity activity = Robolectric.buildActivity(DPDrawPlayActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        VerticalViewPager pager = activity.findViewById(R.id.ttdp_draw_pager);
        FeedAdapter adapter = (FeedAdapter) pager.getAdapter();
        assertEquals(item.getGroupId(), ((FeedItem) adapter.getItemData(pager.getCurrentItem())).getGroupId());
        activity.finish();
    }
}
