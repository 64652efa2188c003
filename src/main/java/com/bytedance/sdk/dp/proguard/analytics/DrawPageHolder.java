package com.bytedance.sdk.dp.proguard.analytics;

import android.app.Activity;

import com.bytedance.sdk.dp.core.view.RecyclePagerAdapter;
import com.bytedance.sdk.dp.proguard.adconfig.AdView;

/**
 * A page of the draw feed. The adapter attaches the page the user settles on and releases it when
 * another page takes its place; pause and resume follow the host's lifecycle. Pages that play
 * nothing keep the empty defaults.
 */
public abstract class DrawPageHolder extends RecyclePagerAdapter.ItemHolder<Object> {

    /** This page became the current one. */
    public void attach() {
    }

    /** This page stopped being the current one. */
    public void release() {
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Shows the page's own dislike choices (ad pages); a choice reaches the listener's onSelected.
     */
    public void showDislike(Activity activity, AdView.AdLoadListener listener) {
    }
}
