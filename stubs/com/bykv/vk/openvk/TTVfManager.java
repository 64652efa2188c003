/*
 * Stand-in for com.bykv.vk.openvk.TTVfManager of an ad SDK that can't be had here. Only the
 * members the SDK calls.
 */
package com.bykv.vk.openvk;

public class TTVfManager {

    /**
     * The SDK version this stand-in stands for.
     */
    public String getSDKVersion() {
        return "3.4.6.3";
    }
}
