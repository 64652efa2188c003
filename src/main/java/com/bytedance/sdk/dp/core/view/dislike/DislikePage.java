package com.bytedance.sdk.dp.core.view.dislike;

import android.view.View;

/**
 * One page of the dislike panel.
 */
public interface DislikePage {

    View createView();

    void onPageHidden();
}
