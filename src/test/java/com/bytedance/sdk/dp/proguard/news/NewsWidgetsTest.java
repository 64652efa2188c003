/*
 * Shows the news tabs widget and the one-tab widget for scene "home" against the content server.
 * The tabs test expects two tabs. The first tab must list news_tech and, after a click on the
 * second tab, news_sports. A tap on a sports row must open its detail. assertListShows uses
 * shownList to find the visible RecyclerView in the host's view tree and waits until its first
 * row's title is the category's first title. It returns that list so the caller can tap its rows.
 */
package com.bytedance.sdk.dp.proguard.news;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.proguard.net.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bytedance.sdk.dp.proguard.net.ServerRule.await;
import static com.bytedance.sdk.dp.proguard.net.ServerRule.show;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsWidgetsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** One tab per news channel of the scene, each listing its news; a tap opens the detail. */
    @Test
    public void tabsAndOneTabListNewsAndTapOpensDetail() throws Exception {
        rule.initSdk();
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain().scene("home");
        FragmentActivity tabs = show(DPSdk.factory().createNewsTabs(params)).get();
        ViewGroup bar = tabs.findViewById(R.id.ttdp_news_tabs_bar);
        // The server gives the "home" scene two news channels, so the bar holds one view for each.
        assertEquals(2, bar.getChildCount());
        assertListShows(tabs, "news_tech");
        bar.getChildAt(1).performClick();
        // Switching tabs does not update the list at once, so assertListShows waits for the sports
        // list to appear.
        RecyclerView sports = assertListShows(tabs, "news_sports");

        sports.getChildAt(0).performClick();
        final DPNewsDetailActivity detail = ServerRule.opened(DPNewsDetailActivity.class).get();
        await(100, () -> detail.findViewById(R.id.ttdp_detail_text_title) != null);
        assertEquals(rule.server.itemsOf("news_sports").get(0).getString("title"),
                ((TextView) detail.findViewById(R.id.ttdp_detail_text_title)).getText().toString());

        // The one-tab widget shows a single list, and its first row must be the first item of
        // "__all__".
        assertListShows(show(DPSdk.factory().createNewsOneTab(params)).get(), "__all__");
    }

    /** Waits until the shown list's first row is the first item of the category. */
    private RecyclerView assertListShows(final FragmentActivity host, String category) throws Exception {
        final String expected = rule.server.itemsOf(category).get(0).getString("title");
        // An array holder lets the lambda hand the found list back to the caller.
        final RecyclerView[] list = new RecyclerView[1];
        await(100, () -> {
            // The tree is searched again each round because a tab switch or a fresh bind can
            // change which list is shown.
            list[0] = shownList(host.getWindow().getDecorView());
            return list[0] != null && list[0].getChildCount() > 0 && expected.equals(((TextView) list[0]
                    .getChildAt(0).findViewById(R.id.ttdp_news_title)).getText().toString());
        });
        return list[0];
    }

    private static RecyclerView shownList(View view) {
        // isShown needs the view and all its ancestors to be visible, so a list in a hidden tab is
        // skipped. The search is depth-first and returns the first match.
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no visible list yet; the await keeps polling.
        return null;
    }
}
