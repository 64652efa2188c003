package com.bytedance.sdk.dp.core.web;

import android.content.Context;

/**
 * The settings builder under the name some pages use; it is {@link WebViewSetup}.
 */
public final class WebSettingsHelper {

    private WebSettingsHelper() {
    }

    public static WebViewSetup from(Context context) {
        return WebViewSetup.with(context);
    }
}
