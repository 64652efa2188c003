package com.bytedance.sdk.dp.proguard.app;

import android.content.Context;

/**
 * Holds the host's application context, set once at init.
 */
public final class AppContext {

    private static volatile Context context;

    private AppContext() {
    }

    /**
     * Keeps the application context of the given context, so no activity is held.
     */
    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /**
     * @return the application context, or null before init
     */
    public static Context getContext() {
        return context;
    }
}
