/*
 * A Handler that passes each message to a Callback held only through a weak reference, so neither
 * the handler nor its queued messages keep the callback alive. Once the callback has been
 * collected, messages are dropped without notice.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    private final WeakReference<Callback> callbackRef;

    public interface Callback {
        void onMessage(Message msg);
    }

    public WeakHandler(Callback callback) {
        // Binds to the calling thread's Looper, which Handler requires to exist on that thread.
        super();
        callbackRef = new WeakReference<>(callback);
    }

    public WeakHandler(Looper looper, Callback callback) {
        super(looper);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = callbackRef.get();
        if (callback != null && msg != null) {
            callback.onMessage(msg);
        }
    }
}
