package com.bytedance.sdk.dp.proguard.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.app.SettingsManager;
import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.stubs.server.ContentServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.Callable;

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
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** Makes the active network a connected wifi one. */
    public static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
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
