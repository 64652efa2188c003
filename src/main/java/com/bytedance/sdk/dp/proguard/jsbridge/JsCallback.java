package com.bytedance.sdk.dp.proguard.jsbridge;

/**
 * Receives the page's messages from a {@link JsBridge}, on the main thread. Pages override the
 * hooks they need; each does nothing by default.
 */
public abstract class JsCallback {

    /**
     * A call from the page.
     */
    public void handleCall(String method, JsMessage message) {
    }

    /**
     * An event from the page.
     */
    public void handleEvent(String method, JsMessage message) {
    }
}
