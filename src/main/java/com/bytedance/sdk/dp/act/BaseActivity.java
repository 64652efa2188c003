/*
 * Base activity that calls the subclass's setupWindow, builds the subclass's content layout and
 * lays a full-size FrameLayout over it, into which views can be added later. On destroy it cancels
 * toasts, and it offers a helper that detaches and destroys WebViews.
 */
package com.bytedance.sdk.dp.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.web.WebViewCleaner;
import com.bytedance.sdk.dp.proguard.util.ToastUtils;

public abstract class BaseActivity extends FragmentActivity {

    protected View contentView;
    protected FrameLayout contentContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window setup runs before the content is built and set.
        setupWindow(getWindow());

        Object layout = getContentLayout();
        if (layout instanceof View) {
            contentView = (View) layout;
        } else {
            // Anything getContentLayout returns that is not a View must be an Integer layout id,
            // or this cast throws.
            contentView = LayoutInflater.from(this).inflate((Integer) layout, null, false);
        }

        FrameLayout layoutRoot = new FrameLayout(this);
        layoutRoot.addView(contentView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after contentView, so this container is drawn on top of it and covers the same
        // area.
        contentContainer = new FrameLayout(this);
        layoutRoot.addView(contentContainer,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(layoutRoot);
    }

    protected void addToContainer(View v) {
        // Null views are ignored, and so are calls made before onCreate has created the container.
        if (v == null || contentContainer == null) {
            return;
        }
        contentContainer.addView(v);
    }

    protected abstract void setupWindow(@Nullable Window window);

    protected abstract Object getContentLayout();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtils.cancelAll(this);
    }

    protected void destroyWebViews(WebView... webViews) {
        if (webViews == null) {
            return;
        }
        // Null entries are skipped; each WebView is detached and then destroyed, and any Throwable
        // is swallowed so that one failure does not stop the others.
        for (WebView webView : webViews) {
            if (webView == null) {
                continue;
            }
            try {
                WebViewCleaner.detach(this, webView);
                WebViewCleaner.destroy(webView);
            } catch (Throwable e) {
                // ignore
            }
        }
    }

}
