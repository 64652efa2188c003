package com.bytedance.sdk.dp.core.web;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Builds the settings of an SDK WebView and applies them in one go. JavaScript is on unless turned
 * off, since the pages talk to the SDK through the JS bridge.
 */
public class WebViewSetup {

    private boolean javaScriptEnabled = true;
    private boolean zoomEnabled = false;
    private boolean overviewEnabled = true;
    private boolean cacheEnabled = true;

    private WebViewSetup() {
    }

    /**
     * The settings need no context; the parameter keeps the callers' form.
     */
    public static WebViewSetup with(Context context) {
        return new WebViewSetup();
    }

    public WebViewSetup enableJavaScript(boolean enabled) {
        this.javaScriptEnabled = enabled;
        return this;
    }

    public WebViewSetup enableZoom(boolean enabled) {
        this.zoomEnabled = enabled;
        return this;
    }

    /**
     * Overview mode fits a wide page into the view width.
     */
    public WebViewSetup enableOverview(boolean enabled) {
        this.overviewEnabled = enabled;
        return this;
    }

    /**
     * With the cache off, every load goes to the network.
     */
    public WebViewSetup enableCache(boolean enabled) {
        this.cacheEnabled = enabled;
        return this;
    }

    /**
     * A null WebView is ignored.
     */
    public void apply(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        if (settings == null) {
            return;
        }
        settings.setJavaScriptEnabled(javaScriptEnabled);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(zoomEnabled);
        settings.setBuiltInZoomControls(zoomEnabled);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(overviewEnabled);
        settings.setLoadWithOverviewMode(overviewEnabled);
        settings.setCacheMode(cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}
