package com.bytedance.sdk.dp.proguard.adconfig;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Description: 广告容器布局工具，让容器适配放入的广告视图
 */
public class AdLayoutHelper {

    /**
     * Centres each ad view at its own size inside the container, lets the container wrap its
     * height and shows it.
     */
    public static void adjust(FrameLayout container) {
        if (container == null) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            container.setLayoutParams(params);
        }
        container.setVisibility(View.VISIBLE);
    }
}
