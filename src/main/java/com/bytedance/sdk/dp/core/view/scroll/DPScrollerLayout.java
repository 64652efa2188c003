package com.bytedance.sdk.dp.core.view.scroll;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Vertical scroller of a news page. Its one child (a vertical container) holds the article
 * WebView, sized to its whole content, and the parts under it, so the page scrolls as one piece
 * and nested lists hand their scrolling on to it.
 */
public class DPScrollerLayout extends NestedScrollView {

    private OnVerticalScrollChangeListener scrollChangeListener;

    public DPScrollerLayout(Context context) {
        this(context, null);
    }

    public DPScrollerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPScrollerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnVerticalScrollChangeListener {
        void onScrollChange(View v, int top, int oldTop, int dy);
    }

    public void setOnVerticalScrollChangeListener(OnVerticalScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    /**
     * Measures the content again, for when a child (such as a WebView) has changed its height
     * without asking for a layout, and keeps the scroll inside the new range.
     */
    public void refreshScroll() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child != null) {
            child.requestLayout();
            if (child instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) child;
                for (int i = 0; i < group.getChildCount(); i++) {
                    group.getChildAt(i).requestLayout();
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(getScrollX(), getScrollY());
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(this, t, oldt, t - oldt);
        }
    }
}
