/*
 * Drives the live card fragment, made by DPSdk.factory().createLiveCard and shown in a host
 * activity by ServerRule.show, against the rule's content server. An IDPNewsListener logs request
 * starts, failures and refresh ends into calls, and each delivered page into pages. The single
 * test walks the list in order: first load, row activation across pause and resume, pull-down
 * refresh, load-more by scrolling and pulling up, the -3 failure when nothing is left, and
 * removing the album row through the dislike dialog. Helpers fake drags with MotionEvents, poll
 * adapter counts and listener state with await, and advance the main looper.
 */
package com.bytedance.sdk.dp.core.bulivecard;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.ServerRule;
import com.bytedance.sdk.dp.stubs.server.ContentServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.bytedance.sdk.dp.proguard.net.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live card, built as DPWidgetFactoryProxy.createLiveCard builds it and shown in a host
 * activity, against the replacement content server.
 */
@RunWith(RobolectricTestRunner.class)
public class DPLiveCardFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Set by show(). tearDown dereferences it, so a test that never calls show() ends in a
     * NullPointerException there.
     */
    private ActivityController<FragmentActivity> host;
    private DPLiveCardFragment fragment;
    /**
     * Listener log in arrival order: "start", "refreshFinish" and "fail <code>".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * One entry per onDPRequestSuccess, holding that page's item maps.
     */
    private final List<List<Map<String, Object>>> pages = new ArrayList<>();

    @Before
    public void setUp() {
        ServerRule.wifi();
    }

    @After
    public void tearDown() {
        // Ends the host's lifecycle after each test so the fragment is torn down before the next
        // one.
        host.pause().stop().destroy();
    }

    /** Header and first page, previews while shown, pull to refresh, load more, empty page, dislike. */
    @Test
    public void listsRefreshesLoadsMoreAndDislikes() throws Exception {
        // The SDK is initialised before show(), since the card comes from DPSdk.factory().
        rule.initSdk();
        // The server's items for this feed. The list adds one header row, so a full list has
        // live.size() + 1 rows.
        List<JSONObject> live = rule.server.itemsOf("saas_live_square_sati");
        show();
        // 11 = the header + the first page's 10 items.
        await(100, count(11));
        assertEquals(1, pages.size());
        assertEquals(10, pages.get(0).size());
        assertEquals(live.get(0).getLong("group_id"), pages.get(0).get(0).get("group_id"));
        assertTrue(calls.contains("start"));
        assertEquals(View.GONE, activity().findViewById(R.id.ttdp_live_loading_view).getVisibility());
        // the header row, then the first live item with its title
        assertTrue(rv().getChildAt(0).findViewById(R.id.ttdp_live_card_title) == null);
        assertEquals(live.get(0).getString("title"),
                ((TextView) rv().getChildAt(1).findViewById(R.id.ttdp_live_card_title)).getText().toString());

        // live rows preview while the card is shown, and stop when it is hidden
        assertTrue(rv().getChildAt(1).isActivated());
        host.pause();
        assertFalse(rv().getChildAt(1).isActivated());
        host.resume();
        assertTrue(rv().getChildAt(1).isActivated());

        // pull down: page 1 again, as a refresh
        drag(400);
        await(100, pageCount(2));
        assertTrue(calls.contains("refreshFinish"));
        assertEquals(11, rv().getAdapter().getItemCount());
        assertEquals("refresh", lastFeed().params.get("action"));

        // scrolled to the bottom: the remaining items are added, and a pull-up while that page
        // waits for an ad loads nothing over it
        rv().smoothScrollToPosition(rv().getAdapter().getItemCount() - 1);
        // Three pages at the listener do not mean the list shows the third yet. The pull-up then
        // must add nothing extra, and the count settles at live.size() + 1.
        await(100, () -> pages.size() == 3);
        drag(-400);
        await(100, count(live.size() + 1));
        assertEquals("loadmore", lastFeed().params.get("action"));
        // nothing is left: the host hears -3
        bottom();
        drag(-400);
        // Polls until onDPRequestFail reports code -3; the row count must be unchanged afterwards.
        await(100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.contains("fail -3");
            }
        });
        assertEquals(live.size() + 1, rv().getAdapter().getItemCount());

        // the photo-album row's dislike removes it
        int album = -1;
        // Keeps the last album item. i + 1 turns its item index into an adapter position past the
        // header; with no album, album stays -1 and the row lookup gives null.
        for (int i = 0; i < live.size(); i++) {
            if ("album".equals(live.get(i).getString("type"))) {
                album = i + 1;
            }
        }
        rv().scrollToPosition(album);
        idle(100);
        View row = rv().getLayoutManager().findViewByPosition(album);
        // Each row carries its FeedItem as the view tag.
        assertTrue(((FeedItem) row.getTag()).isPhotoAlbum());
        row.findViewById(R.id.ttdp_live_card_ad_dislike).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A focus change lays out the dislike panel before its item is clicked, as
        // DislikeManagerTest also does.
        dialog.onWindowFocusChanged(true);
        dialog.findViewById(R.id.ttdp_dislike_no_dislike_item).performClick();
        idle(100);
        // One row fewer: the header plus live.size() - 1 items.
        assertEquals(live.size(), rv().getAdapter().getItemCount());
        // Only attached children are checked, so this covers the rows currently laid out.
        for (int i = 0; i < rv().getChildCount(); i++) {
            Object tag = rv().getChildAt(i).getTag();
            assertFalse(tag instanceof FeedItem && ((FeedItem) tag).isPhotoAlbum());
        }
    }

    /** As DPWidgetFactoryProxy.createLiveCard builds the widget, shown in a new host activity. */
    private void show() {
        DPWidgetLiveCardParams params = DPWidgetLiveCardParams.obtain().listener(new IDPNewsListener() {
            @Override
            public void onDPRequestStart(Map<String, Object> map) {
                calls.add("start");
            }

            @Override
            public void onDPRequestSuccess(List<Map<String, Object>> list) {
                pages.add(list);
            }

            @Override
            public void onDPRequestFail(int code, String msg, Map<String, Object> map) {
                calls.add("fail " + code);
            }

            @Override
            public void onDPRefreshFinish() {
                calls.add("refreshFinish");
            }
        });
        // The factory's widget is cast to the fragment so the test can host it and reach its
        // views.
        fragment = (DPLiveCardFragment) DPSdk.factory().createLiveCard(params);
        host = ServerRule.show(fragment);
    }

    private FragmentActivity activity() {
        return host.get();
    }

    private RecyclerView rv() {
        return activity().findViewById(R.id.ttdp_live_card_rv);
    }

    private ContentServer.Recorded lastFeed() {
        List<ContentServer.Recorded> feeds = rule.server.getRecorded("/api/feed");
        return feeds.get(feeds.size() - 1);
    }

    private void bottom() {
        rv().scrollToPosition(rv().getAdapter().getItemCount() - 1);
        idle(100);
    }

    /** A vertical drag over the refresh layout: positive pulls down, negative pulls up. */
    private void drag(int distance) {
        View layout = activity().findViewById(R.id.ttdp_live_card_refresh_layout);
        // Pull-downs start near the top and pull-ups near the bottom. For 400 the y values are 50,
        // 90, 490; for -400 they are 450, 410, 10.
        float from = distance > 0 ? 50 : 450;
        float sign = Math.signum(distance);
        long t = SystemClock.uptimeMillis();
        // A 40 px first step, then the full distance. The UP event reuses the last y, because
        // Math.min(i, 2) gives 2 for i = 3.
        float[] ys = {from, from + sign * 40, from + sign * 40 + distance};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // All events share one down time, are 10 ms apart and sit at x 100.
            MotionEvent ev = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[Math.min(i, 2)], 0);
            layout.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    private Callable<Boolean> count(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null checks let the poll run before the list or its adapter exists.
                return rv() != null && rv().getAdapter() != null && rv().getAdapter().getItemCount() == count;
            }
        };
    }

    /** The host has the pages and the list has the last one: the presenter may hold a page 500 ms for an ad. */
    private Callable<Boolean> pageCount(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DPRefreshLayout layout = activity().findViewById(R.id.ttdp_live_card_refresh_layout);
                // Both conditions must hold: the listener has count pages, and the refresh
                // indicator has stopped, so the last page is in the list.
                return pages.size() == count && !layout.isRefreshing();
            }
        };
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis, running the tasks due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
