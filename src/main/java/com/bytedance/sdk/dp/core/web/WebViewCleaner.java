package com.bytedance.sdk.dp.core.web;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tears down WebViews when their page goes away: first detach (stop, unhook the clients, leave the
 * view tree), then destroy. Both accept null and a WebView that was already cleaned.
 */
public final class WebViewCleaner {

    private WebViewCleaner() {
    }

    /**
     * Stops loading, drops the page's clients and content and takes the view out of its parent.
     */
    public static void detach(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.stopLoading();
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            webView.loadUrl("about:blank");
            webView.clearHistory();
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
        } catch (Throwable ignore) {
        }
    }

    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.destroy();
        } catch (Throwable ignore) {
        }
    }
}
