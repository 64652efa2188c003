/*
 * Exercises the public SDK factory end to end against the local content server that ServerRule
 * provides. It covers init and the settings fetches, pushed news, user notification, log upload
 * and api params, null-param defaults and the draw preloads. Asynchronous work is awaited by
 * polling a condition with ServerRule.await, and the Robolectric main looper is idled or advanced
 * by hand to run posted and delayed tasks. Many asserts read process-wide singletons such as
 * AdDataManager, AppConfig, ListCache and SpStore, so the tests that depend on their starting
 * state clear or reset them first.
 */
package com.bytedance.sdk.dp;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.bunewsdetail.DPNewsStatusView;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.adconfig.NativeAdFactory;
import com.bytedance.sdk.dp.proguard.analytics.ListCache;
import com.bytedance.sdk.dp.proguard.analytics.PrestrainCache;
import com.bytedance.sdk.dp.proguard.app.SettingsManager;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.events.RefreshEvent;
import com.bytedance.sdk.dp.proguard.fetch.SettingsClient;
import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.proguard.core.SpStore;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.net.ServerRule;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.proguard.settings.UpdateListener;
import com.bytedance.sdk.dp.proguard.widget.Widget;
import com.bytedance.sdk.dp.stubs.server.ContentServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.bytedance.sdk.dp.proguard.net.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DPSdkTest {
    /**
     * The rule gives each test the recording server (rule.server) and initSdk; tests read the
     * requests the SDK sent back from it.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Init asks for the SDK settings once, which fill AdDataManager; 3 s later the
     * video-engine settings, sent with the SDK's device id, reach their listener.
     */
    @Test
    public void initFetchesSettingsAndEngineSettingsWithDeviceId() throws Exception {
        // Registered before initSdk so that the RefreshEvent posted during init is captured and
        // can be checked as events.get(0).
        final List<Event> events = new ArrayList<>();
        EventBus.getInstance().register(new EventListener() {
            @Override
            public void onEvent(Event event) {
                events.add(event);
            }
        });
        // A one-element array lets the anonymous listener hand its result to the test, which reads
        // it once the looper has run.
        final JSONObject[] engineSettings = new JSONObject[1];
        // Fully qualified because the imported SettingsManager is the proguard.app one; this other
        // class holds the engine-settings listeners.
        com.bytedance.sdk.dp.proguard.settings.SettingsManager.addListener(new UpdateListener() {
            @Override
            public void onUpdated(JSONObject settings) {
                engineSettings[0] = settings;
            }
        });
        rule.initSdk();
        assertTrue(DPSdk.factory() instanceof DPWidgetFactoryProxy);
        // The device id is taken from the first recorded settings request, so the later
        // engine-settings request can be compared against the same value.
        String did = rule.server.getRecorded(SettingsManager.PATH_SETTINGS).get(0).params.get("device_id");
        assertEquals(did, SettingsManager.getInstance().getCachedId());
        // open draw feeds look up their channel again
        assertTrue(events.get(0) instanceof RefreshEvent);
        // Both values come from the server's settings reply: a related-ad type of 1 and a preload
        // count of 3.
        assertEquals(1, AdDataManager.getInstance().getRelatedAdType());
        assertEquals(3, AdDataManager.getInstance().getPreloadCount());

        // Advances the main looper's clock by 3 s so the delayed engine-settings request is sent;
        // without this, engineSettings stays null and the await below never succeeds.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The reply reaches the listener asynchronously, so the test polls for it rather than
        // asserting straight away.
        ServerRule.await(() -> engineSettings[0] != null);
        assertEquals(5001121, engineSettings[0].getInt("aid"));
        assertEquals("cn-north-1", engineSettings[0].getString("region"));
        // The recorded request body is parsed as JSON, and the object under PARAMS_KEY carries the
        // device id that was sent.
        JSONObject sent = rule.server.getRecorded(SettingsClient.PATH_VOD_SETTINGS).get(0).json()
                .getJSONObject(SettingsClient.PARAMS_KEY);
        assertEquals(did, sent.getString("device_id"));
        // There is still only one SDK settings request, so the delayed step fetched only the
        // engine settings.
        assertEquals(1, rule.server.getRecorded(SettingsManager.PATH_SETTINGS).size());
    }

    /** A pushed group id opens its detail page, which loads the item; an unknown id shows the error. */
    @Test
    public void pushNewsOpensDetail() throws Exception {
        // This group id has an item on the server; "42" below has none.
        long gid = 7000000000000000003L;
        final DPNewsDetailActivity detail = push(String.valueOf(gid));
        // The title view appears only after the page has loaded the item, so the test polls for it
        // before reading its text.
        await(100, () -> detail.findViewById(R.id.ttdp_detail_text_title) != null);
        assertEquals(rule.server.findItem(gid).getString("title"),
                ((TextView) detail.findViewById(R.id.ttdp_detail_text_title)).getText().toString());

        // With no item for "42" the load fails: the status view turns its error view visible and
        // the close button is shown.
        final DPNewsDetailActivity failed = push("42");
        final DPNewsStatusView status = failed.findViewById(R.id.ttdp_news_detail_status_view);
        await(100, () -> status.getErrorView().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.ttdp_news_detail_close).getVisibility());
    }

    /**
     * Pushes the group id in channel news_tech and returns the activity that the push started;
     * callers wait for its content themselves.
     */
    private static DPNewsDetailActivity push(String groupId) {
        DPSdk.factory().pushNews(DPWidgetNewsParams.obtain().pushGroupId(groupId, "news_tech"));
        return ServerRule.opened(DPNewsDetailActivity.class).get();
    }

    /** Only a user with a positive id is kept, and then the ads are asked for again. */
    @Test
    public void notifyUserInfoKeepsPositiveIdAndRefreshesAds() throws Exception {
        // Cleared first so the null checks below cannot pass or fail because of a user left by
        // another test.
        AppConfig.user = null;
        AppConfig.config.drawNativeCodeId = "native_1";
        Widget adWidget = NativeAdFactory.create(RuntimeEnvironment.getApplication());
        final int[] fillFails = {0};
        // The listener is tied to this ad widget through its identity hash and counts fill
        // failures. The first request fails once, which gives a baseline of 1 before any user is
        // notified.
        AdManager.getInstance().addListener(4, AdRequest.create("").setCodeId("native_1")
                .setWidgetHash(System.identityHashCode(adWidget)), new IDPAdListener() {
                    @Override
                    public void onDPAdFillFail(Map<String, Object> map) {
                        fillFails[0]++;
                    }
                });
        await(100, () -> fillFails[0] == 1);

        // Both a null user and user id 0 are rejected: after the looper idles, AppConfig.user is
        // still null and the count is still 1, so no new ad request was made.
        DPSdk.factory().notifyUserInfo(null);
        DPSdk.factory().notifyUserInfo(DPUser.obtain().userId(0));
        ShadowLooper.idleMainLooper();
        assertNull(AppConfig.user);
        assertEquals(1, fillFails[0]);

        DPUser user = DPUser.obtain().userId(42);
        // Id 42 is positive, so the very same object is kept (assertSame) and a new ad request
        // follows, seen as the second fill failure.
        DPSdk.factory().notifyUserInfo(user);
        assertSame(user, AppConfig.user);
        await(100, () -> fillFails[0] == 2);
    }

    /** A host log reaches the server; the api params are encrypted. */
    @Test
    public void uploadLogReachesServerAndApiParamsAreEncrypted() throws Exception {
        // The type and the event name arrive at the server as request parameters.
        DPSdk.factory().uploadLog("host", "click_banner", new JSONObject().put("position", 3));
        ContentServer.Recorded log = rule.server.awaitRecorded("/api/log", 1, 5000).get(0);
        assertEquals("click_banner", log.params.get("event"));
        assertEquals("host", log.params.get("type"));
        // Null params are sent as an empty JSON object "{}"; awaitRecorded waits until this second
        // log has arrived.
        DPSdk.factory().uploadLog("host", "open", null);
        assertEquals("{}", rule.server.awaitRecorded("/api/log", 2, 5000).get(1).json().get("params").toString());

        // The checks are that sdkId appears in the result and that no plain "device_id=" pair
        // does.
        String params = DPSdk.factory().getApiParams();
        assertNotNull(params);
        assertTrue(params.contains(AppConfig.sdkId));
        assertFalse(params.contains("device_id="));
        // The header's method is "00" in a language with its own digits too.
        Locale locale = Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in finally; otherwise the Persian
        // locale would leak into later tests.
        Locale.setDefault(new Locale("fa"));
        try {
            assertEquals("00", DPSdk.factory().getApiParams().substring(2, 4));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Every create and load call works with null params. */
    @Test
    public void nullParamsUseDefaults() throws Exception {
        // Each create call with null params must still return a widget with a fragment.
        IDPWidgetFactory factory = DPSdk.factory();
        for (IDPWidget widget : new IDPWidget[]{factory.createDraw(null), factory.createGrid(null),
                factory.createNewsTabs(null), factory.createNewsOneTab(null), factory.createLiveCard(null)}) {
            assertNotNull(widget.getFragment());
        }
        // Each of the five loads below adds one string, so the await waits for exactly five
        // answers.
        final List<String> answers = new ArrayList<>();
        IDPWidgetFactory.Callback callback = new IDPWidgetFactory.Callback() {
            @Override
            public void onSuccess(List<IDPElement> list) {
                answers.add("card " + list.size());
            }

            @Override
            public void onError(int code, String msg) {
                answers.add("error " + code);
            }
        };
        factory.loadVideoCard(null, callback);
        factory.loadSmallVideoCard(null, callback);
        factory.loadVideoSingleCard(null, callback);
        factory.loadVideoSingleCard4News(null, callback);
        factory.loadNativeNews(null, new IDPNativeData.DPNativeDataListener() {
            @Override
            public void onDPSuccess(List<IDPNativeData> data) {
                answers.add("news " + data.size());
            }

            @Override
            public void onDPError(int code, String msg) {
                answers.add("error " + code);
            }
        });
        await(100, () -> answers.size() == 5);
        for (String answer : answers) {
            // An answer passes only if it is a success with a non-empty list; for example "card
            // 0", "news 0" or any "error" fails.
            assertFalse(answer, answer.startsWith("error") || answer.endsWith(" 0"));
        }

        // With null params, enterNewsDetail still starts DPNewsDetailActivity. This is checked on
        // the next started intent, without building the activity.
        factory.enterNewsDetail(null, 7000000000000000003L, "news_tech");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DPNewsDetailActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** Both draw preloads fill their caches with the server's first draw items. */
    @Test
    public void drawPreloadsFillCaches() throws Exception {
        // Both caches are emptied so the await cannot pass on items that another test left behind.
        ListCache.getInstance().clear();
        SpStore.getPrestrainStore().clear();
        // Between them, the two calls stamp "time" in the prestrain store, fill PrestrainCache and
        // fill ListCache. The await needs both the stamp and a non-empty ListCache.
        DPInitProxy.drawPreload();
        DPInitProxy.drawPreload2();
        await(100, () -> SpStore.getPrestrainStore().getLong("time") > 0 && !ListCache.getInstance().getItems().isEmpty());
        List<JSONObject> draw = rule.server.itemsOf(RequestManager.DRAW_CATEGORY);
        assertEquals(draw.get(0).getLong("group_id"),
                PrestrainCache.getInstance().takeCachedItem().getGroupId());
        // ListCache holds at most 10 items: with 14 draw items it holds 10, with 4 it holds 4, and
        // the first is the server's first.
        assertEquals(Math.min(10, draw.size()), ListCache.getInstance().getItems().size());
        assertEquals(draw.get(0).getLong("group_id"), ListCache.getInstance().getItems().get(0).getGroupId());
        // Cleared again so later tests do not see these draw items.
        ListCache.getInstance().clear();
    }
}
