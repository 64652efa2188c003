/*
 * Shows one web page in an in-app browser screen that can be started from anywhere through the
 * application context. start puts the address into the intent under "key_url". onCreate reads it
 * back with parseUrlFromIntent and closes the screen when it is missing or empty; otherwise it
 * builds the views and loads the page if the network is available. One shared callback hides the
 * error view when a page finishes and shows it when the starting address fails. The close button
 * and system back both go through handleBackPress, which steps back through web history first and
 * lets the screen finish only when there is nothing to go back to.
 */
package com.bytedance.sdk.dp.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.view.DPErrorView;
import com.bytedance.sdk.dp.core.web.DPWebView;
import com.bytedance.sdk.dp.core.web.WebViewSetup;
import com.bytedance.sdk.dp.proguard.webclient.WebChromeClientImpl;
import com.bytedance.sdk.dp.proguard.webclient.WebViewCallback;
import com.bytedance.sdk.dp.proguard.webclient.WebViewClientImpl;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.util.NetworkUtils;
import com.bytedance.sdk.dp.proguard.util.StatusBarUtils;
import com.bytedance.sdk.dp.proguard.util.ToastUtils;

public class DPBrowserActivity extends BaseActivity {
    private String url;
    private DPWebView webView;
    private DPErrorView errorView;

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the application
     * context, not from an activity.
     */
    public static void start(String url) {
        Intent intent = new Intent(AppContext.getContext(), DPBrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_url", url);
        AppContext.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate, and finish sets the matching exit
        // animation, so the screen slides in and out on the right.
        overridePendingTransition(R.anim.ttdp_anim_right_in, R.anim.ttdp_anim_no_anim);
        super.onCreate(savedInstanceState);
        // parseUrlFromIntent fills url as a side effect, and initViews and both load calls depend
        // on it being non-empty.
        if (!parseUrlFromIntent()) {
            LogUtils.debug("DPBrowserActivity", "initData error then call finish");
            finish();
            return;
        }
        initViews();
    }

    @Override
    protected void setupWindow(@Nullable Window window) {
        StatusBarUtils.setDarkIcons(this);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    protected Object getContentLayout() {
        return R.layout.ttdp_act_browser;
    }

    private void initViews() {
        // Close first steps back one page in web history; the screen finishes only when
        // handleBackPress reports nothing left to go back to.
        findViewById(R.id.ttdp_browser_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (handleBackPress()) {
                    finish();
                }
            }
        });
        errorView = findViewById(R.id.ttdp_browser_error_view);
        errorView.setBackgroundColor(getResources().getColor(R.color.ttdp_white_color));
        errorView.setTipText(getString(R.string.ttdp_str_author_page_error));
        errorView.setTipColor(getResources().getColor(R.color.ttdp_webview_error_text_color));
        errorView.setBtnTvColor(getResources().getColor(R.color.ttdp_webview_error_text_color));
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads the starting url, not the page the web view last showed, and shows
                // a toast instead when offline.
                if (NetworkUtils.isNetworkAvailable(DPBrowserActivity.this)) {
                    webView.loadUrl(url);
                } else {
                    ToastUtils.show(DPBrowserActivity.this, getResources().getString(R.string.ttdp_report_no_network_tip));
                }
            }
        });
        // webView must be assigned before initWebView, which configures it and starts the first
        // load.
        webView = findViewById(R.id.ttdp_browser_web);
        initWebView();
    }

    private void initWebView() {
        WebViewSetup.with(this).enableJavaScript(true).enableZoom(false).apply(webView);
        // Both clients share pageCallback, so finished and failed pages reported by either one
        // drive the same error view.
        webView.setWebViewClient(new WebViewClientImpl(pageCallback));
        webView.setWebChromeClient(new WebChromeClientImpl(pageCallback));
        // When offline, the error view is shown and nothing is loaded; the retry button then does
        // the first load.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            errorView.setErrorVisible(true);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Returns true when the caller may close the screen, and false when the press was used to go
     * back one page. The null check covers a press after onDestroy has cleared webView.
     */
    private boolean handleBackPress() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    private WebViewCallback pageCallback = new WebViewCallback() {
        @Override
        protected void onPageFinished(String url) {
            super.onPageFinished(url);
            // Any finished page hides the error view, so a successful retry clears an earlier
            // failure.
            errorView.setErrorVisible(false);
        }

        @Override
        protected void onReceivedError(String url, int statusCode, String desc) {
            super.onReceivedError(url, statusCode, desc);
            LogUtils.debug("DPBrowserActivity", "browser load error: " + statusCode + ", " + desc);
            // Failures on any other address are only logged. Only a failure on the starting url
            // shows the error view.
            if (url == null || !url.equals(DPBrowserActivity.this.url)) {
                return;
            }
            if (errorView != null) {
                errorView.setErrorVisible(true);
            }
        }
    };

    protected boolean parseUrlFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtils.debug("DPBrowserActivity", "initData error: intent=null");
            return false;
        }
        url = intent.getStringExtra("key_url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared after the web view is destroyed, so handleBackPress sees null from
        // then on.
        destroyWebViews(webView);
        webView = null;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.ttdp_anim_no_anim, R.anim.ttdp_anim_right_out);
    }

    @Override
    public void onBackPressed() {
        if (handleBackPress()) {
            super.onBackPressed();
        }
    }
}
