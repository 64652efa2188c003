package com.bytedance.sdk.dp.proguard.jsbridge;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * Page calls and events reach a callback under either name pair (handleCall/handleEvent as
     * the author page overrides, onCall/onCallback as the news page does), and an answer goes back
     * to the page with its callback id.
     */
    @Test
    public void pageMessagesReachBothNamePairsAndAnswersGoBack() {
        final List<String> got = new ArrayList<>();
        WebView web = new WebView(RuntimeEnvironment.getApplication());
        ShadowWebView shadowWeb = shadowOf(web);

        final JsBridge[] bridge = new JsBridge[1];
        bridge[0] = JsBridge.create(web).addCallback(new JsCallback() {
            @Override
            public void handleCall(String method, JsMessage message) {
                got.add("call " + method + " " + message.params.optString("fontColor"));
                JsResponse.create().callbackId(message.callbackId).put("ok", 1).send(bridge[0]);
            }

            @Override
            public void handleEvent(String method, JsMessage message) {
                got.add("event " + method);
            }
        });
        post(shadowWeb, "{\"__msg_type\":\"call\",\"func\":\"setTitleBar\",\"__callback_id\":\"c1\","
                + "\"params\":{\"fontColor\":\"#191919\"}}");
        post(shadowWeb, "{\"__msg_type\":\"event\",\"func\":\"on_diggChange\"}");
        post(shadowWeb, "not json");
        assertEquals("call setTitleBar #191919", got.get(0));
        assertEquals("event on_diggChange", got.get(1));
        assertEquals(2, got.size());
        String script = shadowWeb.getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"__callback_id\":\"c1\"") && script.contains("\"ok\":1"));

        bridge[0].setCallback(new JsCallback() {
            @Override
            public void onCall(String method, JsMessage message) {
                got.add("onCall " + method + " " + message.needCallback());
            }
        });
        post(shadowWeb, "{\"func\":\"docIsReady\"}");
        assertEquals("onCall docIsReady false", got.get(2));

        bridge[0].release();
        assertNull(shadowWeb.getJavascriptInterface(JsBridge.NATIVE_NAME));
    }

    private static void post(ShadowWebView shadowWeb, String json) {
        ((JsBridge.NativeInterface) shadowWeb.getJavascriptInterface(JsBridge.NATIVE_NAME)).postMessage(json);
        ShadowLooper.idleMainLooper();
    }
}
