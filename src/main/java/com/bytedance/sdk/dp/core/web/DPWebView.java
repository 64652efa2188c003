package com.bytedance.sdk.dp.core.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView the SDK's pages use in their layouts. Settings, clients and the JS bridge are set up
 * by the caller (WebViewSetup, webclient.*, jsbridge.JsBridge).
 */
public class DPWebView extends WebView {

    public DPWebView(Context context) {
        super(context);
    }

    public DPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
