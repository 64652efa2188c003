package com.bytedance.sdk.dp.proguard.app;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.dp.IDPNewsListener;

/**
 * Per-scene overlay of the SDK's pages (the scene ids are in DPLuck). Nothing in this build
 * supplies an overlay, so no view is made and the pages show none. It also holds the host's hooks
 * that hear about every news detail page.
 */
public final class DPEventCallback {

    /**
     * The host's news listener for every news detail page; null when none is set.
     */
    public static IDPNewsListener listener;

    /**
     * Told each time a news detail page is left; null when none is set.
     */
    public static ExitCallback callback;

    private DPEventCallback() {
    }

    public interface ExitCallback {
        void onDPNewsDetailExit2();
    }

    /**
     * The overlay view for the scene, or null when there is none.
     */
    public static View createView(Context context, int scene) {
        return null;
    }
}
