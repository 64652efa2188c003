package com.bytedance.sdk.dp.proguard.util;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Checks of links the user types.
 */
public final class LinkUtils {

    private LinkUtils() {
    }

    /**
     * @return true for null, empty or only blanks
     */
    public static boolean isEmpty(String link) {
        return link == null || TextUtils.isEmpty(link.trim());
    }

    /**
     * @return whether the link is a web URL
     */
    public static boolean isValid(String link) {
        return !isEmpty(link) && Patterns.WEB_URL.matcher(link.trim()).matches();
    }
}
