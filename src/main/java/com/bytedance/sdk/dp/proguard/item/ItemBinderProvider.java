/*
 * Maps an item to its binder; returning null keeps that item out of the adapter.
 */
package com.bytedance.sdk.dp.proguard.item;

import android.support.annotation.Nullable;

public interface ItemBinderProvider {

    @Nullable
    ItemBinder getBinder(@Nullable Object item);

}
