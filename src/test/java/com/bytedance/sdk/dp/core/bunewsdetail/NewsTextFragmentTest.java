/*
 * Tests the text news detail page, opened through DPNewsDetailActivityTest's detail() and open()
 * helpers against the rule's content server. The tests tap related rows, search words and the
 * bottom bar. Results are checked through the next opened activity or started intent, LikeCache,
 * recorded /api/event requests, listener calls and the clipboard. LikeCache and AdDataManager are
 * reached through getInstance(), so the state they keep lives outside the opened page.
 */
package com.bytedance.sdk.dp.core.bunewsdetail;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.act.DPSearchActivity;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.NewsEventData;
import com.bytedance.sdk.dp.proguard.net.ServerRule;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.proguard.util.LikeCache;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.bytedance.sdk.dp.act.DPNewsDetailActivityTest.detail;
import static com.bytedance.sdk.dp.act.DPNewsDetailActivityTest.open;
import static com.bytedance.sdk.dp.proguard.net.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTextFragmentTest {
    /**
     * Group id of the opened item; the server's item for it supplies the keywords and share_url
     * the tests expect.
     */
    private static final long GID = 7000000000000000002L;

    @Rule
    public ServerRule rule = new ServerRule();

    /** Tapping a related row opens that item's page, marks it read and leaves this page. */
    @Test
    public void relatedRowOpensItemAndMarksItRead() throws Exception {
        // detail() builds the launch for GID with the given params and open() starts it; get()
        // returns the activity.
        Activity activity = open(detail(rule, GID, DPWidgetNewsParams.obtain())).get();
        final RecyclerView related = activity.findViewById(R.id.ttdp_detail_text_related_view);
        // Related rows arrive after the page opens, so the test polls until one is attached.
        await(100, () -> related.getChildCount() > 0);
        FeedItem clicked = (FeedItem) ((NewsRelatedAdapter) related.getAdapter()).getItems().get(0);

        related.getChildAt(0).performClick();
        // Opening a related row finishes the current page.
        assertTrue(activity.isFinishing());
        assertTrue(LikeCache.getInstance().isLikedTypeThree(clicked.getGroupId()));
        // A read row's title switches to the source text color.
        TextView rowTitle = related.getChildAt(0).findViewById(R.id.ttdp_news_title);
        assertEquals(activity.getResources().getColor(R.color.ttdp_news_source_text_color),
                rowTitle.getCurrentTextColor());

        // The next opened activity is a new detail page showing the clicked item's title.
        DPNewsDetailActivity opened = ServerRule.opened(DPNewsDetailActivity.class).get();
        assertEquals(clicked.getTitle(),
                ((TextView) opened.findViewById(R.id.ttdp_detail_text_title)).getText().toString());

        // every related row is shown: there is nothing more until a cap hides some
        DPNewsRelatedView relatedView = (DPNewsRelatedView) related;
        assertFalse(relatedView.hasContent());
        // A cap of 1 hides rows only because more than one related item is shown.
        relatedView.setMaxShow(1);
        assertTrue(relatedView.hasContent());
    }

    /** Tapping a search word opens the search page on its URL and reports the tap. */
    @Test
    public void searchWordOpensSearchPageAndReports() throws Exception {
        // The ad setting is written before the page opens, so the page reads it when it builds.
        AdDataManager.getInstance().update(new JSONObject("{\"related_ad_type\":1}"));
        Activity activity = open(detail(rule, GID, DPWidgetNewsParams.obtain())).get();
        final RecyclerView words = activity.findViewById(R.id.ttdp_search_recycler_view);
        await(100, () -> words.getChildCount() > 0);
        // The first word row is expected to carry the server item's first keyword.
        final String word = rule.server.findItem(GID).getJSONArray("keywords").getString(0);

        words.getChildAt(0).performClick();
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DPSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search URL is the server's /search with the word URL-encoded in UTF-8, passed as the
        // key_url extra.
        assertEquals(rule.server.getUrl() + "/search?keyword=" + URLEncoder.encode(word, "UTF-8"),
                search.getStringExtra("key_url"));
        // Polls the /api/event bodies for one naming the event and containing the word.
        await(100, () -> rule.server.getRecorded("/api/event").stream().anyMatch(r ->
                r.body.contains("trending_words_click") && r.body.contains(word)));
    }

    /** Like and favor toggle, persist and reach the host; share's copy link copies the URL. */
    @Test
    public void likeFavorAndShareCopyLink() throws Exception {
        // Listener calls in order; the final check expects like, favor, like.
        final List<String> calls = new ArrayList<>();
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain().listener(new IDPNewsListener() {
            @Override
            public void onDPNewsLike(Map<String, Object> map, NewsEventData data) {
                calls.add("like");
            }

            @Override
            public void onDPNewsFavor(Map<String, Object> map, NewsEventData data) {
                calls.add("favor");
            }
        });
        Activity activity = open(detail(rule, GID, params)).get();
        ViewGroup bar = activity.findViewById(R.id.ttdp_news_bottom_layout);
        // Children of the bar by index: 0 like, 1 favor, 2 share.
        View like = bar.getChildAt(0);

        // Like is driven by a raw down and up through tap(), while favor takes a plain click.
        tap(like);
        assertTrue(LikeCache.getInstance().isLikedTypeOne(GID));
        bar.getChildAt(1).performClick();
        assertTrue(LikeCache.getInstance().isLikedTypeTwo(GID));
        Thread.sleep(600); // a second tap within 500 ms would add to the like combo instead
        tap(like);
        // The second tap turns the like off again, and the listener hears it a second time.
        assertFalse(LikeCache.getInstance().isLikedTypeOne(GID));
        assertEquals("[like, favor, like]", calls.toString());

        // Share opens a dialog of channels; idling lets its rows lay out.
        bar.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView channels = ShadowDialog.getLatestDialog().findViewById(R.id.ttdp_recycler_view);
        // Scans the attached rows for the copy-link title and clicks that row's channel layout.
        for (int i = 0; i < channels.getChildCount(); i++) {
            View row = channels.getChildAt(i);
            if (activity.getString(R.string.ttdp_str_copylink).equals(
                    ((TextView) row.findViewById(R.id.ttdp_tv_title)).getText().toString())) {
                row.findViewById(R.id.ttdp_ll_channel).performClick();
            }
        }
        // The first clip item must be the share_url of the server's item.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(rule.server.findItem(GID).getString("share_url"),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static void tap(View view) {
        // Down and up at (0, 0), 50 ms apart, with the same down time.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
