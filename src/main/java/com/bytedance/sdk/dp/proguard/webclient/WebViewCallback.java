package com.bytedance.sdk.dp.proguard.webclient;

/**
 * Page events a WebView's clients pass on. Pages override the hooks they need; each hook does
 * nothing by default.
 */
public class WebViewCallback {

    /**
     * The page at url finished loading.
     */
    protected void onPageFinished(String url) {
    }

    /**
     * Load progress of the current page, 0 to 100.
     */
    protected void onProgressChanged(int progress) {
    }

    /**
     * Loading failingUrl failed; errorCode is one of WebViewClient's ERROR_* codes.
     */
    protected void onReceivedError(String failingUrl, int errorCode, String description) {
    }
}
