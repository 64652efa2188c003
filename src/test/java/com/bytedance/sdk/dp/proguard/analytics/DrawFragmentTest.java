/*
 * Drives the draw feed fragment end to end under Robolectric. Each test builds params(), whose
 * listener records page, refresh and close events into calls. show() creates the fragment through
 * DPSdk.factory().createDraw and hosts it with ServerRule.show, and await(count(n)) polls until
 * the pager's FeedAdapter holds exactly n items from the rule's ContentServer. Helpers find the
 * pager, adapter, current page and its holder by view id and tag. tearDown pauses, stops and
 * destroys host, so every test must call show before it ends.
 */
package com.bytedance.sdk.dp.proguard.analytics;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPInitProxy;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPReportActivity;
import com.bytedance.sdk.dp.core.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.core.view.VerticalViewPager;
import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.proguard.core.SpStore;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.net.ServerRule;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.proguard.util.AesUtils;
import com.bytedance.sdk.dp.proguard.util.CryptoUtils;
import com.bytedance.sdk.dp.stubs.server.ContentServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static com.bytedance.sdk.dp.proguard.net.ServerRule.await;
import static com.bytedance.sdk.dp.proguard.net.ServerRule.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The draw feed, built as DPWidgetFactoryProxy.createDraw builds it and shown in a host activity,
 * against the replacement content server.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawFragmentTest {

    /**
     * Supplies the ContentServer that feed requests go to, as rule.server; the offline test
     * replaces it with a new server.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Controller of the activity from the latest show call; activity() and every view lookup go
     * through it.
     */
    private ActivityController<FragmentActivity> host;
    private DrawFragment fragment;
    /**
     * Events from the host listener in arrival order, such as "page 1", "refresh" and "close".
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Clears the shared list cache so a list preloaded by another test is not shown first;
        // preloadedListShowsFirst shows that a cached list takes priority.
        ListCache.getInstance().clear();
        AdDataManager.getInstance().setPersonalRec(1);
        // Wi-Fi is the default; tests that need another network switch with network(...) after
        // this.
        ServerRule.wifi();
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
    }

    /** First page, playing the selected page, paging, load-more and the host listener. */
    @Test
    public void loadsPlaysPagesAndLoadsMore() throws Exception {
        rule.initSdk();
        show(params());
        await(count(10));
        // The recorded calls are the assertion message, to show what arrived instead.
        assertTrue(calls.toString(), calls.contains("refresh") && calls.contains("page 0"));
        DefaultHolder first = playing();
        assertEquals(itemAt(0).getGroupId(), first.getVideoItem().getGroupId());
        // playing() has supplied the surface, so the player of page 0 is expected to be running.
        assertTrue(first.getPlayer().isPlaying());

        pager().setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        // Moving off page 0 is expected to take the player away from the first holder and give one
        // to the new page.
        assertNull(first.getPlayer());
        DefaultHolder second = playing();
        assertEquals(itemAt(1).getGroupId(), second.getVideoItem().getGroupId());
        assertTrue(second.getPlayer().isPlaying());
        assertTrue(calls.contains("page 1"));

        // within two of the end the next page is loaded: 14 videos in all
        pager().setCurrentItem(8, false);
        // count(14) means the load-more request added exactly four items to the first ten.
        await(count(14));
        assertTrue(calls.contains("page 8"));
    }

    /** Pages paged away from are pooled and shown again, not inflated anew each time. */
    @Test
    public void pagedAwayPagesAreReused() throws Exception {
        show(params());
        await(count(10));
        Set<View> pages = new HashSet<>();
        int firstTrip = 0;
        // Goes 0, 3, 6 down, back to 0 and down again; k == 2 is the first arrival at 6, ending
        // the first trip.
        int[] items = {0, 3, 6, 3, 0, 3, 6};
        for (int k = 0; k < items.length; k++) {
            pager().setCurrentItem(items[k], false);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < pager().getChildCount(); i++) {
                // The set keeps view identity, so only a newly inflated page can make it grow.
                pages.add(pager().getChildAt(i));
            }
            if (k == 2) {
                firstTrip = pages.size();
            }
        }
        // the pages made on the first trip down serve the trip back and the next one
        assertEquals(firstTrip, pages.size());
    }

    /** Offline the error view shows; its retry loads once the network is back. */
    @Test
    public void offlineShowsErrorViewAndRetryLoads() throws Exception {
        // The network is reported down and the server is stopped, so the first load can only fail.
        network(0, false);
        rule.server.stop();
        show(params());
        final View error = activity().findViewById(R.id.ttdp_draw_error_view);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        // No item reached the adapter from the failed load.
        assertEquals(0, adapter().getCount());

        rule.server = new ContentServer().start();
        // The new server may listen at a different URL, so the config is rebuilt to point at it.
        AppConfig.config = new DPSdkConfig.Builder().serverUrl(rule.server.getUrl()).build();
        ServerRule.wifi();
        final View retry = error.findViewById(R.id.ttdp_error_retry);
        // a tap while the first request is still failing is dropped: the presenter loads one at a time
        await(() -> adapter().getCount() >= 10 || !retry.performClick());
        assertEquals(View.GONE, error.getVisibility());
    }

    /** Copy link, dislike, report and privacy setting from the more menu. */
    @Test
    public void moreMenuItems() throws Exception {
        // The menu lists these four entries in this order, so tapMore indices 0 to 3 pick copy
        // link, dislike, report and privacy setting.
        AdDataManager.getInstance().update(new JSONObject(
                "{\"share_types\":[\"copy_link\",\"dislike\",\"report\",\"privacy_setting\"]}"));
        show(params());
        await(count(10));
        Context app = RuntimeEnvironment.getApplication();

        FeedItem first = itemAt(0);
        tapMore(0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the item's share URL on the clipboard.
        assertEquals(first.getShareUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tapMore(1);
        // The disliked item leaves the adapter at once, 10 becoming 9, and a request carrying its
        // group id reaches the server.
        assertEquals(9, adapter().getCount());
        assertFalse(adapter().getItems().contains(first));
        List<ContentServer.Recorded> dislikes = rule.server.awaitRecorded("/api/dislike", 1, 5000);
        assertEquals(String.valueOf(first.getGroupId()), dislikes.get(0).params.get("group_id"));

        tapMore(2);
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DPReportActivity.class.getName(), report.getComponent().getClassName());

        // Feed requests are counted before the privacy change, so a new one after it can be told
        // apart.
        int feeds = rule.server.getRecorded("/api/feed").size();
        tapMore(3);
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DPPrivacySettingActivity.class.getName(), privacy.getComponent().getClassName());
        // The host is paused while the settings activity runs and resumed after it finishes, as
        // when the user leaves and returns.
        host.pause();
        DPPrivacySettingActivity setting = Robolectric.buildActivity(DPPrivacySettingActivity.class, privacy)
                .setup().get();
        Switch personal = setting.findViewById(R.id.ttdp_privacy_switch);
        boolean was = personal.isChecked();
        personal.performClick();
        // The switch flips the stored state: checked before gives 0, unchecked gives 1.
        assertEquals(was ? 0 : 1, AdDataManager.getInstance().getPersonalizationState());
        setting.finish();
        host.resume();
        // After the personalization change, resuming the host is expected to request a fresh feed.
        assertTrue(rule.server.awaitRecorded("/api/feed", feeds + 1, 5000).size() > feeds);
    }

    /** Dislike while offline only tells so: the page stays and nothing reaches the server. */
    @Test
    public void dislikeOfflineKeepsPage() throws Exception {
        AdDataManager.getInstance().update(new JSONObject("{\"share_types\":[\"copy_link\",\"dislike\"]}"));
        show(params());
        await(count(10));
        // The network goes down only after the first page loaded, so the items are present when
        // dislike is tapped.
        network(0, false);
        // With these two share types, index 1 is dislike.
        tapMore(1);
        assertEquals(10, adapter().getCount());
        assertEquals(activity().getString(R.string.ttdp_report_no_network_tip), ShadowToast.getTextOfLatestToast());
        // Gives any background request time to reach the server before checking that none did.
        Thread.sleep(200);
        assertTrue(rule.server.getRecorded("/api/dislike").isEmpty());
    }

    /** The comment button opens the item's comment panel; back closes it first. */
    @Test
    public void commentPanelOpensAndBackClosesIt() throws Exception {
        show(params());
        await(count(10));
        page().findViewById(R.id.ttdp_draw_item_comment).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup frame = activity().findViewById(R.id.ttdp_draw_comment_frame);
        WebView web = frame.findViewById(R.id.ttdp_comment_web);
        assertNotNull(web);
        // The panel's WebView is expected to have loaded the current item's comment URL.
        assertEquals(itemAt(0).getCommentUrl(), shadowOf(web).getLastLoadedUrl());

        // While the panel is open, canBackPress returns false and closes it; after the idle the
        // frame is empty and back is allowed.
        assertFalse(fragment.canBackPress());
        ShadowLooper.idleMainLooper();
        assertEquals(0, frame.getChildCount());
        assertTrue(fragment.canBackPress());
    }

    /** Close calls the host's listener or finishes the activity; refresh reloads page one. */
    @Test
    public void closeAndRefresh() throws Exception {
        final List<View> closes = new ArrayList<>();
        // hideClose(false, listener) keeps the close button shown and routes its clicks to this
        // listener.
        show(params().hideClose(false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closes.add(v);
            }
        }));
        await(count(10));
        activity().findViewById(R.id.ttdp_draw_close).performClick();
        assertEquals(1, closes.size());
        assertTrue(calls.contains("close"));
        // With a host close listener, the activity is not finished.
        assertFalse(activity().isFinishing());

        pager().setCurrentItem(8, false);
        await(count(14));
        // Refreshing from page 8 with 14 items is expected to return to the ten items of page one,
        // select position 0, and send "refresh" as the action of the last feed request.
        fragment.refresh();
        await(count(10));
        assertEquals(0, pager().getCurrentItem());
        List<ContentServer.Recorded> feeds = rule.server.getRecorded("/api/feed");
        assertEquals("refresh", feeds.get(feeds.size() - 1).params.get("action"));

        // A new host without a close listener, where the close button finishes the activity.
        show(params());
        activity().findViewById(R.id.ttdp_draw_close).performClick();
        assertTrue(activity().isFinishing());
    }

    /** Awake data replaces the feed with exactly its items; the first is on screen. */
    @Test
    public void awakeDataShowsExactlyItsItems() throws Exception {
        show(params());
        await(count(10));
        JSONArray data = new JSONArray();
        for (int i = 0; i < 3; i++) {
            // Three items with group ids 8100 to 8102, each with a title and a source but no
            // user_info.
            data.put(new JSONObject().put("group_id", 8100 + i).put("title", "唤醒视频" + i).put("source", "唤醒号"));
        }
        String json = new JSONObject().put("ret", 0).put("data", data).toString();
        // expired data leaves the feed as it is
        fragment.setAwakeData(awake(json, -1));
        assertEquals(10, adapter().getCount());
        // Valid for 600 seconds, so the feed is replaced with these three items in order.
        fragment.setAwakeData(awake(json, 600));
        ShadowLooper.idleMainLooper();
        assertEquals(3, adapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(8100 + i, itemAt(i).getGroupId());
        }
        View title = page().findViewById(R.id.ttdp_draw_item_title);
        assertEquals("唤醒视频0", ((TextView) title).getText().toString());
        // without user_info the author line is the source name
        assertEquals("唤醒号", ((TextView) page().findViewById(R.id.ttdp_draw_item_author)).getText().toString());
        int[] at = new int[2];
        int[] pagerAt = new int[2];
        title.getLocationOnScreen(at);
        pager().getLocationOnScreen(pagerAt);
        // The title must be shown and its screen position must lie inside the pager's bounds, so
        // the first awake item is really on screen.
        assertTrue(title.isShown() && at[0] >= pagerAt[0] && at[0] < pagerAt[0] + pager().getWidth()
                && at[1] >= pagerAt[1] && at[1] < pagerAt[1] + pager().getHeight());
    }

    /** The preloaded list is what a new feed shows first (off Wi-Fi). */
    @Test
    public void preloadedListShowsFirst() throws Exception {
        // Mobile network, connected.
        network(ConnectivityManager.TYPE_MOBILE, true);
        ListCache.preload();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ListCache.getInstance().getItems().isEmpty();
            }
        });
        List<FeedItem> cached = ListCache.getInstance().getItems();
        show(params());
        // The adapter starts with the cached items; assertSame checks that the first is the same
        // object, not one parsed again.
        assertEquals(cached.size(), adapter().getCount());
        assertSame(cached.get(0), adapter().getItem(0));
    }

    /** After drawPreload a new feed shows the prestrained item once, then the ones after it. */
    @Test
    public void prestrainedItemShowsOnceThenTheRest() throws Exception {
        rule.initSdk();
        // drawPreload stores one prestrained item, and a time above 0 in the prestrain store marks
        // it stored.
        DPInitProxy.drawPreload();
        await(() -> SpStore.getPrestrainStore().getLong("time") > 0);
        show(params());
        // Eleven items: the prestrained one plus a page of ten.
        await(count(11));
        List<JSONObject> draw = rule.server.itemsOf(RequestManager.DRAW_CATEGORY);
        for (int i = 0; i < 11; i++) {
            // Items 0 to 10 match the server's draw items in order, so the page after the
            // prestrained item starts at the next item rather than repeating it.
            assertEquals(draw.get(i).getLong("group_id"), itemAt(i).getGroupId());
        }
    }

    private DPWidgetDrawParams params() {
        return DPWidgetDrawParams.obtain().listener(new IDPDrawListener() {
            @Override
            public void onDPPageChange(int position) {
                calls.add("page " + position);
            }

            @Override
            public void onDPRefreshFinish() {
                calls.add("refresh");
            }

            @Override
            public void onDPClose() {
                calls.add("close");
            }
        });
    }

    /** The widget from DPSdk.factory().createDraw, shown in a new host activity. */
    private void show(DPWidgetDrawParams params) {
        // Cast to DrawFragment so tests can call refresh, setAwakeData and canBackPress on it.
        fragment = (DrawFragment) DPSdk.factory().createDraw(params);
        // host is replaced, so the helpers below always refer to the latest shown widget.
        host = ServerRule.show(fragment);
    }

    private FragmentActivity activity() {
        return host.get();
    }

    private VerticalViewPager pager() {
        return activity().findViewById(R.id.ttdp_draw_pager);
    }

    private FeedAdapter adapter() {
        return (FeedAdapter) pager().getAdapter();
    }

    private FeedItem itemAt(int position) {
        return (FeedItem) adapter().getItem(position);
    }

    /** The view of the current page. */
    private View page() {
        for (int i = 0; i < pager().getChildCount(); i++) {
            Object tag = pager().getChildAt(i).getTag();
            // Pager children are not in position order and include neighbouring pages, so the page
            // is matched by its holder's position against the current item.
            if (tag instanceof DrawPageHolder && ((DrawPageHolder) tag).getPosition() == pager().getCurrentItem()) {
                return pager().getChildAt(i);
            }
        }
        throw new AssertionError("no page at " + pager().getCurrentItem());
    }

    /** The video page now current, its player given a surface as a shown TextureView would. */
    private DefaultHolder playing() {
        // The cast assumes the current page is a video page held by a DefaultHolder.
        DefaultHolder holder = (DefaultHolder) page().getTag();
        ViewGroup player = (ViewGroup) holder.getPlayerContainer().getChildAt(0);
        TextureView video = (TextureView) player.getChildAt(0);
        // The listener is called by hand with a new SurfaceTexture at 320 by 640, and the idle
        // then lets the player act on it.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 640);
        ShadowLooper.idleMainLooper();
        return holder;
    }

    /** Opens the more menu of the current page and taps its entry at index. */
    private void tapMore(int index) {
        page().findViewById(R.id.ttdp_draw_item_more).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.ttdp_recycler_view);
        // index is a child index of the laid-out menu list, so the entry must have a view.
        list.getChildAt(index).findViewById(R.id.ttdp_ll_channel).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Callable<Boolean> count(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exact equality: a wait for 10 does not end while 14 are held.
                return adapter().getCount() == count;
            }
        };
    }

    /** A payload as the host gets it: the server's reply, encrypted, valid for the seconds given. */
    private static String awake(String json, long validSeconds) {
        // The header joins "00", a literal, the SDK id and the expiry in epoch seconds, now plus
        // validSeconds.
        String header = "00" + "k3y9ab" + AppConfig.sdkId + (System.currentTimeMillis() / 1000 + validSeconds);
        // The same literal feeds buildCacheKey to make the AES key for the body.
        byte[] body = AesUtils.encrypt(json, CryptoUtils.buildCacheKey("k3y9ab"));
        // The result is the header's length in decimal, then the header, then the Base64 body.
        return header.length() + header + Base64.encodeToString(body, Base64.DEFAULT);
    }
}
