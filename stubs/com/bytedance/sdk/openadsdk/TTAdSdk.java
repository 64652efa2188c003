/*
 * Stand-in for com.bytedance.sdk.openadsdk.TTAdSdk, the entry class of an ad SDK that can't be had
 * here. Only the members the SDK calls.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /**
     * Starts the SDK. The stand-in has nothing to start: it reports success on the main thread.
     */
    public static void init(Context context, final InitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success();
            }
        });
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }
}
