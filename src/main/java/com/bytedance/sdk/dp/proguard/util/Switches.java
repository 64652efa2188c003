/*
 * Feature checks built on switches in AdDataManager's singleton, some adding argument or
 * NativeAdFactory conditions.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.proguard.adconfig.NativeAdFactory;

public class Switches {

    /**
     * True only with the text switch on and both colors non-empty.
     */
    public static boolean isTextEnabled(String color1, String color2) {
        boolean enabled = AdDataManager.getInstance().isTextSwitchOn();
        return enabled && !TextUtils.isEmpty(color1) && !TextUtils.isEmpty(color2);
    }

    /**
     * Returns the same as isAbilityEnabled.
     */
    public static boolean isEnabledAt(int limiter) {
        return AdDataManager.getInstance().isAbilitySwitchOn();
    }

    public static boolean isAbilityEnabled() {
        return AdDataManager.getInstance().isAbilitySwitchOn();
    }

    /**
     * Needs the ability switch on and the vip switch off.
     */
    public static boolean isActiveFor(int limiter) {
        boolean activable = isEnabledAt(limiter);
        return activable && !AdDataManager.getInstance().isVipSwitchOn();
    }

    /**
     * The extra switch is read only when NativeAdFactory reports available.
     */
    public static boolean isExtraEnabled() {
        return NativeAdFactory.isAvailable() && AdDataManager.getInstance().isExtraSwitchOn();
    }
}
