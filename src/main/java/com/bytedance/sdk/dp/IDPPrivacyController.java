package com.bytedance.sdk.dp;

/**
 * 隐私控制
 * <p>
 * When the host forbids a device identifier, the sdk uses the value the host returns here instead
 * of reading it from the system. The defaults allow everything and supply nothing.
 * </p>
 */
public abstract class IDPPrivacyController {

    public boolean isCanUseAndroidId() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getImei() {
        return null;
    }

    public String getImsi() {
        return null;
    }
}
