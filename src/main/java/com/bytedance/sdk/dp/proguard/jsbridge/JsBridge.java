package com.bytedance.sdk.dp.proguard.jsbridge;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Two-way channel between a page and the SDK. The page posts JSON messages (see
 * {@link JsMessage}) with {@code window.DPJsBridgeNative.postMessage(json)}; they are handed to the
 * callback on the main thread. Answers and events go back through
 * {@code window.DPJsBridge._handleMessageFromApp(message)}, which the page defines.
 */
public class JsBridge {

    static final String NATIVE_NAME = "DPJsBridgeNative";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private JsCallback callback;

    private JsBridge(WebView webView) {
        this.webView = webView;
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    public static JsBridge create(WebView webView) {
        JsBridge bridge = new JsBridge(webView);
        if (webView != null) {
            webView.addJavascriptInterface(bridge.new NativeInterface(), NATIVE_NAME);
        }
        return bridge;
    }

    public JsBridge setCallback(JsCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Unhooks the bridge from its page; later messages either way are dropped.
     */
    public void release() {
        callback = null;
        if (webView != null) {
            try {
                webView.removeJavascriptInterface(NATIVE_NAME);
            } catch (Throwable ignore) {
            }
        }
        webView = null;
    }

    void dispatch(JsMessage message) {
        JsCallback cb = callback;
        if (cb == null || message == null) {
            return;
        }
        if (JsMessage.TYPE_CALL.equals(message.type)) {
            cb.handleCall(message.func, message);
        } else {
            cb.handleEvent(message.func, message);
        }
    }

    void sendToPage(JSONObject message) {
        final String script = "javascript:(function(){if(window.DPJsBridge&&window.DPJsBridge._handleMessageFromApp)"
                + "{window.DPJsBridge._handleMessageFromApp(" + message.toString() + ");}})()";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                WebView view = webView;
                if (view == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript(script, null);
                } else {
                    view.loadUrl(script);
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * The object the page sees; it is called on the WebView's bridge thread.
     */
    class NativeInterface {

        @JavascriptInterface
        public void postMessage(String json) {
            final JsMessage message = JsMessage.parse(json);
            if (message == null) {
                return;
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    dispatch(message);
                }
            });
        }
    }
}
