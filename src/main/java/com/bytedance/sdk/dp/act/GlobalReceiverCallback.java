package com.bytedance.sdk.dp.act;

/**
 * Hears network type changes from {@link DPGlobalReceiver}.
 */
public interface GlobalReceiverCallback {

    /**
     * @param oldType the type before, 0 when there was no network
     * @param newType the type now, 0 when there is no network
     */
    void onNetworkChanged(int oldType, int newType);
}
