/*
 * Builds and shows a reply panel. create fills the item, channel, url and reply count, and the
 * chained setters add the scene, the close button and the listener. show puts the panel into the
 * given container. When the view is made, the title shows the reply count, the close button
 * appears only if closeable, and the web view loads the url. The listener hears onFragmentShow
 * from onInit, and onFragmentHide from WebPanelFragment when the view is destroyed.
 */
package com.bytedance.sdk.dp.proguard.analytics;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * Replies to one comment: the reply page a comment page asked for, shown over the detail page
 * until it is closed.
 */
public class ReplyFragment extends WebPanelFragment {

    private static final String TAG = "dp_reply_tag";

    private boolean supportMode;
    private FeedItem item;
    private String channel;
    private String url;
    private int replyCount;
    private String scene;
    private boolean closeable;

    /**
     * Sets the fields directly on a new instance; each setter below returns the same instance, so
     * calls can be chained before show.
     */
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

    /**
     * The listener field is inherited, so WebPanelFragment uses the same object for the hide call.
     */
    public ReplyFragment setListener(CommentFragment.CommentFragmentListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Puts the panel into the container, through the support manager in support mode and through
     * the platform manager otherwise.
     */
    public void show(FragmentManager supportManager, android.app.FragmentManager appManager, int containerId) {
        // Only the manager that matches the mode is used, so supportMode true with a null
        // supportManager shows nothing. commitAllowingStateLoss lets the change run after the host
        // has saved its state.
        if (supportMode && supportManager != null) {
            supportManager.beginTransaction().replace(containerId, getFragment(), TAG).commitAllowingStateLoss();
        } else if (!supportMode && appManager != null) {
            appManager.beginTransaction().replace(containerId, getFragment2(), TAG).commitAllowingStateLoss();
        }
    }

    public void close() {
        removeFragment();
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_reply;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        TextView title = findViewById(R.id.ttdp_reply_title);
        // The reply count fills the placeholder of the ttdp_reply_count string.
        title.setText(getResources().getString(R.string.ttdp_reply_count, replyCount));
        View closeView = findViewById(R.id.ttdp_reply_close);
        // GONE rather than INVISIBLE, so a panel that cannot be closed frees the button's space;
        // the click listener is set either way.
        closeView.setVisibility(closeable ? View.VISIBLE : View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // An empty url leaves the web view blank, because initWebView loads only a non-empty url.
        initWebView(R.id.ttdp_reply_web, url);
    }

    @Override
    protected void onInit() {
        // The listener hears of the show only after the base init has run.
        super.onInit();
        if (listener != null) {
            listener.onFragmentShow(this);
        }
    }
}
