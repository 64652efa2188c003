package com.bytedance.sdk.dp.act;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.sdk.dp.proguard.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class DPGlobalReceiverTest {

    @Test
    public void connectivityBroadcastReachesListenersWithOldAndNewType() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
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
            shadowOf(cm).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idleMainLooper();
            // The same state again is no change.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idleMainLooper();
        } finally {
            DPGlobalReceiver.removeListener(callback);
        }

        assertEquals(1, changes.size());
        assertEquals(1, changes.get(0)[0]);
        assertEquals(0, changes.get(0)[1]);
    }
}
