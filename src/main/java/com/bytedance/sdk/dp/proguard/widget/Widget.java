/*
 * Contract for a widget exposing its View, hint, text, Listener and shown state.
 */
package com.bytedance.sdk.dp.proguard.widget;

import android.view.View;

public interface Widget {
    View getView();

    void setHint(String hint);

    void setText(String text);

    void setListener(Listener listener);

    boolean isShown();

    interface Listener {

    }
}
