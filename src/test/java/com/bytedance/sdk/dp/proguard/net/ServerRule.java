package com.bytedance.sdk.dp.proguard.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.app.SettingsManager;
import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.stubs.server.ContentServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement content server for one test and points the SDK config at it.
 */
public class ServerRule extends ExternalResource {
    public ContentServer server;

    @Override
    protected void before() {
        server = new ContentServer().start();
        AppContext.init(RuntimeEnvironment.getApplication());
        AppConfig.appId = "5001121";
        AppConfig.sdkId = "5001121";
        AppConfig.config = new DPSdkConfig.Builder().serverUrl(server.getUrl()).build();
    }

    /** Starts the SDK as a host does, pointed at the server, and waits for the settings it asks for. */
    public void initSdk() throws Exception {
        DPSdk.init(RuntimeEnvironment.getApplication(), AppConfig.appId,
                new DPSdkConfig.Builder().serverUrl(server.getUrl()).build());
        await(() -> !SettingsManager.getInstance().getCachedId().isEmpty());
    }

    /** Stops the server; settings a test fetched don't reach the next test. */
    @Override
    protected void after() {
        server.stop();
        AdDataManager.getInstance().update(new JSONObject());
    }

    /** Runs posted main-thread work until the condition holds, for at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        await(0, condition);
    }

    /**
     * Runs main-thread work until the condition holds, for at most 10 s, the clock moving the
     * given ms a round (for work posted with a delay).
     */
    public static void await(long clockMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(clockMillis);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** Makes the active network a connected wifi one. */
    public static void wifi() {
        network(ConnectivityManager.TYPE_WIFI, true);
    }

    /** Makes the active network a connected one of the type, or none when not connected. */
    public static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, TelephonyManager.NETWORK_TYPE_LTE, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** Builds and starts the activity the last started intent opens, which must be of the class. */
    public static <T extends Activity> ActivityController<T> opened(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Shows a widget the way a host does: its fragment in a new running activity. */
    public static ActivityController<FragmentActivity> show(IDPWidget widget) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, widget.getFragment()).commitNow();
        return host;
    }

    /** A card callback that keeps the delivered elements and fails the test on an error. */
    public static IDPWidgetFactory.Callback collect(final List<IDPElement> into) {
        return new IDPWidgetFactory.Callback() {
            @Override
            public void onSuccess(List<IDPElement> list) {
                into.addAll(list);
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        };
    }
}
