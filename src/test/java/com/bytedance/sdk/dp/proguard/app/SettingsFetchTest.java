package com.bytedance.sdk.dp.proguard.app;

import android.content.Context;
import android.os.Looper;

import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.events.RefreshEvent;
import com.bytedance.sdk.dp.proguard.fetch.SettingsClient;
import com.bytedance.sdk.dp.proguard.host.HostInfo;
import com.bytedance.sdk.dp.proguard.net.ServerRule;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.proguard.settings.UpdateListener;
import com.bytedance.sdk.dp.proguard.util.DeviceInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the SDK settings fill AdDataManager; the video-engine settings reach their listener. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFetchTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private JSONObject engineSettings;

    @Test
    public void fetchFillsAdDataManagerAndEngineListener() throws Exception {
        final List<Event> events = new ArrayList<>();
        EventBus.getInstance().register(new EventListener() {
            @Override
            public void onEvent(Event event) {
                events.add(event);
            }
        });
        SettingsManager.getInstance().fetch();
        ServerRule.await(() -> DeviceInfo.getDid().equals(SettingsManager.getInstance().getCachedId()));
        // open draw feeds look up their channel again
        assertTrue(events.get(0) instanceof RefreshEvent);
        assertEquals(1, AdDataManager.getInstance().getRelatedAdType());
        assertEquals(3, AdDataManager.getInstance().getPreloadCount());

        HostInfo.setProvider(new HostInfo.Provider() {
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            public String getAppId() {
                return "5001121";
            }

            public String getAppName() {
                return "host";
            }

            public String getRegion() {
                return "china";
            }

            public String getChannel() {
                return "default_channel";
            }

            public String getExtra() {
                return null;
            }
        });
        com.bytedance.sdk.dp.proguard.settings.SettingsManager.addListener(new UpdateListener() {
            @Override
            public void onUpdated(JSONObject settings) {
                engineSettings = settings;
            }
        });
        com.bytedance.sdk.dp.proguard.settings.SettingsManager.scheduleInit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ServerRule.await(() -> engineSettings != null);
        assertEquals(5001121, engineSettings.getInt("aid"));
        assertEquals("cn-north-1", engineSettings.getString("region"));
        JSONObject sent = rule.server.getRecorded(SettingsClient.PATH_VOD_SETTINGS).get(0).json();
        assertEquals("host", sent.getJSONObject(SettingsClient.PARAMS_KEY).getString("app_name"));
    }
}
