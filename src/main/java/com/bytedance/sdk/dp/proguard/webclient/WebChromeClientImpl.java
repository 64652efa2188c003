/*
 * Forwards each load-progress update to the given WebViewCallback after the platform's own
 * handling. A null callback leaves only the default behaviour.
 */
package com.bytedance.sdk.dp.proguard.webclient;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes load progress on to a {@link WebViewCallback}.
 */
public class WebChromeClientImpl extends WebChromeClient {

    private final WebViewCallback callback;

    public WebChromeClientImpl(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (callback != null) {
            callback.onProgressChanged(newProgress);
        }
    }
}
