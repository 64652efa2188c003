/*
 * A FrameLayout that stacks a full-size loading view under a full-size error view and switches
 * between them. showLoading and showError make the container visible and show one child. hide sets
 * both children and the container to GONE, and the constructor ends by calling hide. Retry clicks
 * are routed to the error view through setRetryListener.
 */
package com.bytedance.sdk.dp.core.bunewsdetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.view.DPLoadingView;
import com.bytedance.sdk.dp.core.view.news.DPNewsErrorView;

/**
 * Loading and error cover of a news page part. Only one state shows at a time, and hide leaves
 * the content under it uncovered.
 */
public class DPNewsStatusView extends FrameLayout {

    private final DPLoadingView loadingView;
    private final DPNewsErrorView errorView;

    public DPNewsStatusView(Context context) {
        // Both shorter constructors chain to the three-argument one, so the children are built in
        // one place.
        this(context, null);
    }

    public DPNewsStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPNewsStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadingView = new DPLoadingView(context);
        errorView = new DPNewsErrorView(context);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The error view is added second, so it draws above the loading view.
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The view starts hidden and stays so until showLoading or showError is called.
        hide();
    }

    public void showLoading() {
        // The container itself is made visible as well, because a previous hide left it GONE and
        // showing a child alone would not display anything.
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
    }

    public void showError() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }

    public void hide() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        // GONE rather than INVISIBLE, so the hidden cover takes no layout space over the content.
        setVisibility(GONE);
    }

    public void setRetryListener(View.OnClickListener listener) {
        errorView.setRetryListener(listener);
    }

    /**
     * Gives callers the error view itself, for changes beyond setting the retry listener.
     */
    public DPNewsErrorView getErrorView() {
        return errorView;
    }
}
