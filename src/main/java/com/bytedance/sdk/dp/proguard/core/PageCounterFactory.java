package com.bytedance.sdk.dp.proguard.core;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The debug page counter ("position/count") shown over the draw page. It and the other debug
 * aids are on while the sdk runs in debug mode.
 */
public final class PageCounterFactory {

    public static final State state = new State();

    private PageCounterFactory() {
    }

    /**
     * Adds the counter at the top right of the parent.
     *
     * @return the counter's text view, or null when debug mode is off
     */
    public static TextView create(ViewGroup parent) {
        if (parent == null || !state.isEnabled()) {
            return null;
        }
        TextView counter = new TextView(parent.getContext());
        counter.setTextColor(Color.WHITE);
        counter.setBackgroundColor(0x80000000);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        parent.addView(counter, lp);
        return counter;
    }

    /**
     * Whether the debug aids are on.
     */
    public static final class State {

        public boolean isEnabled() {
            return AppConfig.debug;
        }
    }
}
