/*
 * Routes every click straight to the abstract onViewClick; nothing is filtered or changed on the
 * way.
 */
package com.bytedance.sdk.dp.proguard.view;

import android.view.View;

/**
 * Click listener whose subclasses implement onViewClick.
 */
public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
