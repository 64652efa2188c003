package com.bytedance.sdk.dp.proguard.adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.analytics.AdOffset;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.stubs.server.ContentServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private ContentServer server;

    @Before
    public void setUp() {
        server = new ContentServer().start();
        AppContext.init(RuntimeEnvironment.getApplication());
        AppConfig.config = new DPSdkConfig.Builder().serverUrl(server.getUrl()).build();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Job 1: the draw widget's ad load (as DrawFragment.initAdRequest makes it) ends in no fill.
     */
    @Test
    public void widgetAdLoadEndsInFillFail() throws Exception {
        Recorder listener = new Recorder();
        DPWidgetDrawParams params = DPWidgetDrawParams.obtain().adCodeId("901").adListener(listener);
        AdRequest request = AdRequest.create("host_scene").setAdCodeId(params.mAdCodeId)
                .setWidgetHash(params.hashCode()).setCategory("hotsoon_video_detail_draw")
                .setWidth(360).setOffsetParams(AdOffset.build(0));
        AdManager.getInstance().registerListener(1, request, params.mAdListener);
        AdManager.getInstance().preload(request, 0);
        AdManager.getInstance().loadAd(1, request, params.mAdListener);

        idleUntil(listener, 1);
        assertEquals(1, listener.heard.size());
        assertEquals("901", listener.heard.get(0).get("ad_id"));
        assertFalse(AdManager.getInstance().isAdAvailable(request, 0));
        assertNull(AdManager.getInstance().getAd(request));
        assertFalse(LoadWaitManager.getInstance().isWaiting());

        List<ContentServer.Recorded> events = server.awaitRecorded("/api/event", 1, 5000);
        JSONObject event = events.get(0).json();
        assertEquals("ad_fill_fail", event.getString("event"));
        assertEquals("hotsoon_video_detail_draw", event.getString("category"));
        assertEquals("901", event.getJSONObject("params").getString("ad_id"));
        AdManager.getInstance().release(params.hashCode());
    }

    /**
     * Job 3: releasing one widget drops its slot and listeners; a widget sharing the code id keeps
     * its own.
     */
    @Test
    public void releaseDropsOnlyThatWidget() throws Exception {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        AdRequest a = AdRequest.of("").setCodeId("701").setParamsHash(11);
        AdRequest b = AdRequest.of("").setCodeId("701").setParamsHash(22);
        AdManager.getInstance().addListener(2, a, first);
        AdManager.getInstance().addListener(2, b, second);

        AdManager.getInstance().release(11);
        AdManager.getInstance().load(a, 0);
        AdManager.getInstance().load(b, 0);

        idleUntil(second, 1);
        assertEquals(1, second.heard.size());
        assertTrue(first.heard.isEmpty());
        AdManager.getInstance().release(11);
        AdManager.getInstance().release(22);
    }

    private static void idleUntil(Recorder listener, int count) throws InterruptedException {
        for (int i = 0; i < 100 && listener.heard.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    private static class Recorder extends IDPAdListener {
        final List<Map<String, Object>> heard = new ArrayList<>();

        @Override
        public void onDPAdFillFail(Map<String, Object> map) {
            heard.add(map);
        }
    }
}
