/*
 * Checks SDK start-up against the content server that ServerRule runs. Later init calls through
 * SdkInitHelper and InitProxyHelper replace AppConfig.config but keep the app id, and they leave
 * the connectivity receiver registered once. An init with no app id must still send the video
 * settings request. setUp saves the process-wide default uncaught exception handler and tearDown
 * puts it back, so any handler the init under test sets does not carry over to later tests.
 */
package com.bytedance.sdk.dp.proguard.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.net.ConnectivityManager;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.act.DPGlobalReceiver;
import com.bytedance.sdk.dp.proguard.app.SettingsManager;
import com.bytedance.sdk.dp.proguard.net.ServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkInitHelperTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private Thread.UncaughtExceptionHandler savedHandler;

    @Before
    public void setUp() {
        // Read before the test body runs, so it is the handler in place before any init in this
        // test.
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }

    @Test
    public void laterInitsTakeTheConfigKeepTheAppIdAndRegisterReceiverOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // After this call, DPSdk.init has run with the id ServerRule.before stored, and the
        // settings reply has been cached. That first init is expected to register exactly one
        // receiver.
        rule.initSdk();
        assertEquals(1, countGlobalReceivers(app));

        // The deprecated form keeps the app id set before and takes the new config.
        DPSdkConfig second = new DPSdkConfig.Builder().serverUrl("http://127.0.0.1:2").build();
        SdkInitHelper.init(app, second);
        assertSame(second, AppConfig.config);
        // "5001121" is the id that ServerRule.before put into AppConfig.appId and initSdk passed
        // on. This init takes no id, so the earlier one must survive it.
        assertEquals("5001121", AppConfig.appId);

        DPSdkConfig third = new DPSdkConfig.Builder().serverUrl("http://127.0.0.1:3").build();
        // A second entry point also replaces the config. The receiver count afterwards shows that
        // neither later call registered it again.
        InitProxyHelper.init(app, third);
        assertSame(third, AppConfig.config);
        // Later inits do not register the receiver again.
        assertEquals(1, countGlobalReceivers(app));
    }

    @Test
    public void initWithoutAppIdStillSendsTheVideoSettingsRequest() throws Exception {
        // DPInitProxy's init has no app id: the delayed request must not crash the main thread.
        AppConfig.appId = null;
        // AppConfig.config is the server-pointed config from ServerRule, so the request still
        // reaches the test server even though the id is null.
        InitProxyHelper.init(RuntimeEnvironment.getApplication(), AppConfig.config);
        // Moves the main looper clock 4 s forward and runs the tasks that fall due, including work
        // posted with a delay.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Waits up to 5000 ms for one recorded call to /vod/settings and requires exactly one.
        assertEquals(1, rule.server.awaitRecorded("/vod/settings", 1, 5000).size());
        // A recorded request alone is not enough: the reply must also be handled, which leaves a
        // non-empty cached id.
        ServerRule.await(() -> !SettingsManager.getInstance().getCachedId().isEmpty());
    }

    /**
     * Counts only DPGlobalReceiver instances whose filter has CONNECTIVITY_ACTION, so other
     * receivers Robolectric records are ignored. A second registration would make this 2.
     */
    private static int countGlobalReceivers(Application app) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof DPGlobalReceiver
                    && wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                count++;
            }
        }
        return count;
    }
}
