package com.bytedance.sdk.dp.proguard.grid;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.view.VerticalViewPager;
import com.bytedance.sdk.dp.proguard.analytics.FeedAdapter;
import com.bytedance.sdk.dp.proguard.analytics.ListCache;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static com.bytedance.sdk.dp.act.DPNewsDetailActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridWidgetTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Shows a widget the way a host does: its fragment in a running activity. */
    public static FragmentActivity show(IDPWidget widget) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, widget.getFragment()).commitNow();
        return activity;
    }

    /** Job 2: the grid shows the server's first page of videos; a tap plays that video. */
    @Test
    public void gridShowsVideosAndTapOpensPlayer() throws Exception {
        rule.initSdk();
        // a list preloaded for the draw page would be shown before the tapped video
        ListCache.getInstance().clear();
        FragmentActivity host = show(DPSdk.factory().createGrid(DPWidgetGridParams.obtain().adDrawCodeId("draw_1")));
        final RecyclerView grid = host.findViewById(R.id.ttdp_feed_rv);
        await(() -> grid.getChildCount() > 1);
        List<JSONObject> videos = rule.server.itemsOf("hotsoon_video");
        assertEquals(Math.min(10, videos.size()), grid.getAdapter().getItemCount());
        assertEquals(videos.get(1).getString("title"), ((TextView) grid.getChildAt(1)
                .findViewById(R.id.ttdp_grid_item_title)).getText().toString());

        grid.getChildAt(1).performClick();
        DPDrawPlayActivity player = Robolectric.buildActivity(DPDrawPlayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        VerticalViewPager pager = player.findViewById(R.id.ttdp_draw_pager);
        FeedItem playing = (FeedItem) ((FeedAdapter) pager.getAdapter()).getItemData(pager.getCurrentItem());
        assertEquals(videos.get(1).getLong("group_id"), playing.getGroupId());
    }
}
