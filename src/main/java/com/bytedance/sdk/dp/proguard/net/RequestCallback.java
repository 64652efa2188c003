package com.bytedance.sdk.dp.proguard.net;

import android.support.annotation.Nullable;

/**
 * Result of one request, called on the main thread. RequestManager reports a failure through
 * onFailure; callers override it under whichever of the three names they use (onFailure, onError,
 * onFailed), each handing on to the next.
 */
public abstract class RequestCallback<T> {

    public abstract void onSuccess(T data);

    public void onFailure(int code, String message, @Nullable T data) {
        onError(code, message, data);
    }

    public void onError(int code, String message, @Nullable T data) {
        onFailed(code, message, data);
    }

    public void onFailed(int code, String message, @Nullable T data) {
    }
}
