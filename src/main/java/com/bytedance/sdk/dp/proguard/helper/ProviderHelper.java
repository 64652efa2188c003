package com.bytedance.sdk.dp.proguard.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * Looks up the content providers the host app declares.
 */
public final class ProviderHelper {

    private ProviderHelper() {
    }

    /**
     * @return the app's own declared providers, or null when they cannot be read
     */
    public static ProviderInfo[] getProviders(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            return info.providers;
        } catch (Throwable e) {
            Logger.log("ProviderHelper", "getProviders", "error", e);
            return null;
        }
    }
}
