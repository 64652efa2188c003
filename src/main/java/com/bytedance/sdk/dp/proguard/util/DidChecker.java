/*
 * Polls AppLog on the main thread until a device id appears. It reports true once the id is
 * non-empty, or false after the retries run out. The singleton's handler and its single callback
 * field are shared, so a new checkDid call cancels any pending polls and replaces the earlier
 * callback, which then never hears back.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;

public class DidChecker implements WeakHandler.Callback {

    public interface DidCallback {
        void onResult(boolean valid);
    }

    private WeakHandler mainHandler;
    /**
     * Counts polls for the current check and is reset by checkDid.
     */
    private int retryCount = 0;
    private DidCallback callback;

    private static volatile DidChecker instance;

    public static DidChecker getInstance() {
        if (instance == null) {
            synchronized (DidChecker.class) {
                if (instance == null) {
                    instance = new DidChecker();
                }
            }
        }
        return instance;
    }

    private DidChecker() {
        mainHandler = new WeakHandler(Looper.getMainLooper(), this);
    }

    public void checkDid(DidCallback cb) {
        retryCount = 0;
        callback = cb;

        // Clears any poll still queued from an earlier check, so only one polling loop runs.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.sendEmptyMessage(60);
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == 60) {
            retryCount++;
            String did = AppLog.getDid();
            if (TextUtils.isEmpty(did)) {
                // The first poll runs at once and each later one waits 50 ms. The 21st empty read
                // reports failure, about one second after the start.
                if (retryCount > 20) {
                    mainHandler.removeCallbacksAndMessages(null);
                    if (callback != null) {
                        callback.onResult(false);
                        LogUtils.debug("AppLogDidUtils", "get did false: " + retryCount);
                    }
                } else {
                    mainHandler.sendEmptyMessageDelayed(60, 50);
                }
            } else {
                mainHandler.removeCallbacksAndMessages(null);
                if (callback != null) {
                    callback.onResult(true);
                    LogUtils.debug("AppLogDidUtils", "get did true: " + retryCount);
                }
            }

        }
    }
}
