package com.bytedance.sdk.dp.proguard.net;

import android.support.annotation.Nullable;

/**
 * Result of one request, called on the main thread. RequestManager reports a failure through
 * onFailure.
 */
public abstract class RequestCallback<T> {

    public abstract void onSuccess(T data);

    public void onFailure(int code, String message, @Nullable T data) {
    }
}
