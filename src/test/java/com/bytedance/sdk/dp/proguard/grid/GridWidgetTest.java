/*
 * Shows the grid widget in a fresh FragmentActivity and checks its RecyclerView against the
 * server's hotsoon_video items. It then taps a row and checks that the draw player opens on that
 * row's video. initSdk runs first so settings are cached before the widget loads.
 */
package com.bytedance.sdk.dp.proguard.grid;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPDrawPlayActivityTest;
import com.bytedance.sdk.dp.proguard.analytics.ListCache;
import com.bytedance.sdk.dp.proguard.net.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.bytedance.sdk.dp.proguard.net.ServerRule.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GridWidgetTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** The grid shows the server's first page of videos; a tap plays that video. */
    @Test
    public void gridShowsVideosAndTapOpensPlayer() throws Exception {
        rule.initSdk();
        // a list preloaded for the draw page would be shown before the tapped video
        ListCache.getInstance().clear();
        FragmentActivity host = ServerRule.show(DPSdk.factory().createGrid(DPWidgetGridParams.obtain()
                .adDrawCodeId("draw_1"))).get();
        final RecyclerView grid = host.findViewById(R.id.ttdp_feed_rv);
        // The clock moves 100 ms each round so delayed work can run. The wait needs at least two
        // rows because row 1 is read next.
        await(100, () -> grid.getChildCount() > 1);
        List<JSONObject> videos = rule.server.itemsOf("hotsoon_video");
        // The first page holds at most 10 items; for example, 25 server items give 10 rows and 4
        // items give 4.
        assertEquals(Math.min(10, videos.size()), grid.getAdapter().getItemCount());
        assertEquals(videos.get(1).getString("title"), ((TextView) grid.getChildAt(1)
                .findViewById(R.id.ttdp_grid_item_title)).getText().toString());

        // The click on row 1 must open the player on videos.get(1), not on the first video.
        grid.getChildAt(1).performClick();
        DPDrawPlayActivityTest.assertOpensOn(videos.get(1).getLong("group_id"));
    }
}
