package com.bytedance.sdk.dp.proguard.webclient;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Passes page finish and load errors on to a {@link WebViewCallback}. On newer platforms the
 * request-based onReceivedError calls this one for main-frame failures, so sub-resource failures
 * do not reach the callback.
 */
public class WebViewClientImpl extends WebViewClient {

    private final WebViewCallback callback;

    public WebViewClientImpl(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callback != null) {
            callback.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (callback != null) {
            callback.onReceivedError(failingUrl, errorCode, description);
        }
    }
}
