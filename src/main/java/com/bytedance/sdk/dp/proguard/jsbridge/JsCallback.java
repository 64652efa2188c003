package com.bytedance.sdk.dp.proguard.jsbridge;

/**
 * Receives the page's messages from a {@link JsBridge}. Pages override either name of each pair:
 * calls arrive at onCall, which passes them to handleCall; events arrive at onCallback, which
 * passes them to handleEvent.
 */
public abstract class JsCallback {

    /**
     * A call from the page, on the main thread.
     */
    public void onCall(String method, JsMessage message) {
        handleCall(method, message);
    }

    /**
     * An event from the page, on the main thread.
     */
    public void onCallback(String method, JsMessage message) {
        handleEvent(method, message);
    }

    public void handleCall(String method, JsMessage message) {
    }

    public void handleEvent(String method, JsMessage message) {
    }
}
