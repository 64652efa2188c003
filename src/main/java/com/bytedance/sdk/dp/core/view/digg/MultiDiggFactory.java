package com.bytedance.sdk.dp.core.view.digg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Gives an Activity's combo-like overlay: one {@link MultiDiggView} laid full-screen over the
 * Activity's content, created on first use.
 */
public final class MultiDiggFactory {

    private MultiDiggFactory() {
    }

    /**
     * Returns null for a null Activity.
     */
    public static MultiDiggView create(Activity activity) {
        if (activity == null) {
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null) {
            for (int i = 0; i < content.getChildCount(); i++) {
                View child = content.getChildAt(i);
                if (child instanceof MultiDiggView) {
                    return (MultiDiggView) child;
                }
            }
        }
        MultiDiggView view = new MultiDiggView(activity);
        if (content != null) {
            content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return view;
    }
}
