package com.bytedance.sdk.dp.proguard.analytics;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.widget2.BaseWidget;

/**
 * Comment panel of a draw video: the item's comment page in the lower part of the screen, over
 * the video. Back, the close button or a tap above the panel closes it.
 */
public class CommentFragment extends WebPanelFragment {

    private int commentCount;
    private String commentUrl;
    private long groupId;
    private String pageKey;
    private FeedItem item;
    private int sceneType;
    private String sceneName;
    private int sourceType;
    private DPWidgetDrawParams drawParams;
    private final DetailEventReporter reporter = new DetailEventReporter();

    /**
     * @param supportMode  whether the panel goes into a support fragment (else a platform one)
     * @param commentCount the count shown in the title
     * @param commentUrl   address of the item's comment page
     */
    public static CommentFragment newInstance(boolean supportMode, int commentCount, String commentUrl,
                                              long groupId, String pageKey) {
        CommentFragment fragment = new CommentFragment();
        if (supportMode) {
            fragment.getFragment();
        } else {
            fragment.getFragment2();
        }
        fragment.commentCount = commentCount;
        fragment.commentUrl = commentUrl;
        fragment.groupId = groupId;
        fragment.pageKey = pageKey;
        return fragment;
    }

    public CommentFragment setItem(FeedItem item) {
        this.item = item;
        return this;
    }

    public CommentFragment setSceneType(int sceneType) {
        this.sceneType = sceneType;
        return this;
    }

    public CommentFragment setPageKey(String pageKey) {
        this.pageKey = pageKey;
        return this;
    }

    public CommentFragment setSceneName(String sceneName) {
        this.sceneName = sceneName;
        return this;
    }

    public CommentFragment setSourceType(int sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public CommentFragment setDrawParams(DPWidgetDrawParams drawParams) {
        this.drawParams = drawParams;
        return this;
    }

    public CommentFragment setListener(CommentFragmentListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_comment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        reporter.setSourceInfo(sceneName, pageKey);
    }

    @Override
    protected void initView(View view) {
        TextView title = findViewById(R.id.ttdp_comment_title);
        title.setText(getResources().getString(R.string.ttdp_comment_count, commentCount));
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        };
        findViewById(R.id.ttdp_comment_close).setOnClickListener(closeListener);
        findViewById(R.id.ttdp_comment_outside).setOnClickListener(closeListener);

        initWebView(R.id.ttdp_comment_web, commentUrl);
    }

    @Override
    protected void onInit() {
        super.onInit();
        reporter.reportCommentEnter(item, sceneType, sourceType);
        if (listener != null) {
            listener.onFragmentShow(this);
        }
    }

    /**
     * Back steps through the comment page's history first, then closes the panel. Either way the
     * press is used up.
     */
    public boolean handleBackPress() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        close();
        return true;
    }

    private void close() {
        reporter.reportCommentRollDown(item, sceneType, sourceType);
        removeFragment();
    }

    /**
     * Told when a comment or reply panel shows and goes away.
     */
    public abstract static class CommentFragmentListener {

        public void onFragmentShow(BaseWidget fragment) {
        }

        public void onFragmentHide(BaseWidget fragment) {
        }
    }
}
