/*
 * Checks the connectivity receiver. Its listeners get (oldType, newType) only when the network
 * differs from the last state seen, and regaining a network triggers a settings fetch whose reply
 * fills AdDataManager. Before each CONNECTIVITY_ACTION broadcast the network state is set through
 * ServerRule.wifi or ServerRule.network, and the main looper is idled so the receiver runs.
 */
package com.bytedance.sdk.dp.act;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bytedance.sdk.dp.proguard.app.SettingsManager;
import com.bytedance.sdk.dp.proguard.net.ServerRule;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class DPGlobalReceiverTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void connectivityBroadcastReachesListenersWithOldAndNewType() {
        Application app = RuntimeEnvironment.getApplication();
        // The test starts on Wi-Fi, so the first broadcast below is a change away from that state.
        ServerRule.wifi();
        DPGlobalReceiver.register();

        final List<int[]> changes = new ArrayList<>();
        GlobalReceiverCallback callback = new GlobalReceiverCallback() {
            @Override
            public void onNetworkChanged(int oldType, int newType) {
                changes.add(new int[]{oldType, newType});
            }
        };
        DPGlobalReceiver.addListener(callback);
        try {
            // The one recorded change goes from 1, the Wi-Fi state set above, to 0, the state set
            // here.
            ServerRule.network(0, false);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idleMainLooper();
            // The same state again is no change.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idleMainLooper();
        } finally {
            // Removed in finally so this listener on the process-wide receiver does not keep
            // collecting in later tests.
            DPGlobalReceiver.removeListener(callback);
        }

        assertEquals(1, changes.size());
        assertEquals(1, changes.get(0)[0]);
        assertEquals(0, changes.get(0)[1]);
    }

    /** Coming back online fetches the settings, and the reply fills the settings store. */
    @Test
    public void reconnectFetchesSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starting offline: the broadcast sent while offline must not cause a settings request.
        ServerRule.network(0, false);
        DPGlobalReceiver.register();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleMainLooper();
        assertEquals(0, rule.server.getRecorded("/api/settings").size());

        ServerRule.wifi();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Preload count 3 comes from the server's settings reply, so reaching it shows that the
        // reply was applied.
        ServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdDataManager.getInstance().getPreloadCount() == 3;
            }
        });
        // Exactly one settings request was made for the reconnect.
        assertEquals(1, rule.server.getRecorded("/api/settings").size());
        assertFalse(SettingsManager.getInstance().getCachedId().isEmpty());
    }
}
