/*
 * Returns a new VodControllerImpl for the given context on each call, typed as VodController.
 */
package com.bytedance.sdk.dp.proguard.layout;

import android.content.Context;

import com.bytedance.sdk.dp.core.vod.VodController;

public class VodControllerFactory {


    public static VodController create(Context context) {
        return new VodControllerImpl(context);
    }
}
