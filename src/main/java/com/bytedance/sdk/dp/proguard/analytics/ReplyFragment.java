package com.bytedance.sdk.dp.proguard.analytics;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.web.DPWebView;
import com.bytedance.sdk.dp.core.web.WebSettingsHelper;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.webclient.WebChromeClientImpl;
import com.bytedance.sdk.dp.proguard.webclient.WebViewCallback;
import com.bytedance.sdk.dp.proguard.webclient.WebViewClientImpl;
import com.bytedance.sdk.dp.proguard.widget2.BaseFragment;
import com.bytedance.sdk.dp.proguard.widget2.PresenterContract;

/**
 * Replies to one comment: the reply page a comment page asked for, shown over the detail page
 * until it is closed.
 */
public class ReplyFragment extends BaseFragment<PresenterContract.ClickListener> {

    private static final String TAG = "dp_reply_tag";

    private boolean supportMode;
    private FeedItem item;
    private String channel;
    private String url;
    private int replyCount;
    private String scene;
    private boolean closeable;
    private CommentFragment.CommentFragmentListener listener;
    private DPWebView webView;

    public static ReplyFragment create(boolean supportMode, FeedItem item, String channel, String url, int replyCount) {
        ReplyFragment fragment = new ReplyFragment();
        fragment.supportMode = supportMode;
        fragment.item = item;
        fragment.channel = channel;
        fragment.url = url;
        fragment.replyCount = replyCount;
        return fragment;
    }

    public ReplyFragment setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public ReplyFragment setCloseable(boolean closeable) {
        this.closeable = closeable;
        return this;
    }

    public ReplyFragment setListener(CommentFragment.CommentFragmentListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Puts the panel into the container, through the support manager in support mode and through
     * the platform manager otherwise.
     */
    public void show(FragmentManager supportManager, android.app.FragmentManager appManager, int containerId) {
        if (supportMode && supportManager != null) {
            supportManager.beginTransaction().replace(containerId, getFragment(), TAG).commitAllowingStateLoss();
        } else if (!supportMode && appManager != null) {
            appManager.beginTransaction().replace(containerId, getFragment2(), TAG).commitAllowingStateLoss();
        }
    }

    public void close() {
        if (supportFragment != null && supportFragment.getFragmentManager() != null) {
            supportFragment.getFragmentManager().beginTransaction().remove(supportFragment)
                    .commitAllowingStateLoss();
        } else if (frameworkFragment != null && frameworkFragment.getFragmentManager() != null) {
            frameworkFragment.getFragmentManager().beginTransaction().remove(frameworkFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_reply;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews(View view) {
        TextView title = findViewById(R.id.ttdp_reply_title);
        title.setText(getResources().getString(R.string.ttdp_reply_count, replyCount));
        View closeView = findViewById(R.id.ttdp_reply_close);
        closeView.setVisibility(closeable ? View.VISIBLE : View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        webView = findViewById(R.id.ttdp_reply_web);
        WebSettingsHelper.from(getContext()).enableJavaScript(true).enableCache(false).apply(webView);
        WebViewCallback callback = new WebViewCallback();
        webView.setWebViewClient(new WebViewClientImpl(callback));
        webView.setWebChromeClient(new WebChromeClientImpl(callback));
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        if (listener != null) {
            listener.onFragmentShow(this);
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
