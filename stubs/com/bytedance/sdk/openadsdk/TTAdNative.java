/*
 * Stand-in for the ad SDK's (com.bytedance.sdk.openadsdk) ad loader, which cannot be had
 * here. Only the members the content SDK calls. It serves no ads: every request answers "no fill"
 * through the listener's onError, on the main thread, as the real loader reports a request
 * without an ad.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {

    /**
     * The error code the ad SDK gives when it has no ad for the slot.
     */
    public static final int ERROR_NO_FILL = 20001;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    /**
     * Feed (express) ads, for lists and cards.
     */
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answerNoFill(listener);
    }

    /**
     * Full-screen draw (express) ads, for the vertical video feed.
     */
    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        answerNoFill(listener);
    }

    private void answerNoFill(final NativeExpressAdListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ERROR_NO_FILL, "no fill");
            }
        });
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
