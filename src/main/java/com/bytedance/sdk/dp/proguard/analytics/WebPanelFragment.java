package com.bytedance.sdk.dp.proguard.analytics;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.web.DPWebView;
import com.bytedance.sdk.dp.core.web.WebViewSetup;
import com.bytedance.sdk.dp.proguard.webclient.WebChromeClientImpl;
import com.bytedance.sdk.dp.proguard.webclient.WebViewCallback;
import com.bytedance.sdk.dp.proguard.webclient.WebViewClientImpl;
import com.bytedance.sdk.dp.proguard.widget2.BaseFragment;
import com.bytedance.sdk.dp.proguard.widget2.PresenterContract;

/**
 * What the comment and reply panels share: a web page shown over another screen, a listener told
 * when the panel goes away, and closing by removing the panel's own fragment.
 */
abstract class WebPanelFragment extends BaseFragment<PresenterContract.Presenter> {

    CommentFragment.CommentFragmentListener listener;
    DPWebView webView;

    /** Sets up the web view with the given id and loads the url into it, if there is one. */
    void initWebView(int webViewId, String url) {
        webView = findViewById(webViewId);
        WebViewSetup.with(getContext()).enableJavaScript(true).enableCache(false).apply(webView);
        WebViewCallback callback = new WebViewCallback();
        webView.setWebViewClient(new WebViewClientImpl(callback));
        webView.setWebChromeClient(new WebChromeClientImpl(callback));
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Removes the panel's fragment through its own manager: the support one if there is one. */
    void removeFragment() {
        if (supportFragment != null && supportFragment.getFragmentManager() != null) {
            supportFragment.getFragmentManager().beginTransaction().remove(supportFragment)
                    .commitAllowingStateLoss();
        } else if (frameworkFragment != null && frameworkFragment.getFragmentManager() != null) {
            frameworkFragment.getFragmentManager().beginTransaction().remove(frameworkFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onViewDestroy() {
        super.onViewDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (listener != null) {
            listener.onFragmentHide(this);
        }
    }
}
