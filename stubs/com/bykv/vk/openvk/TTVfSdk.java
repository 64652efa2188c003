/*
 * Stand-in for com.bykv.vk.openvk.TTVfSdk, the entry class of an ad SDK that can't be had here.
 * Only the members the SDK calls.
 */
package com.bykv.vk.openvk;

public final class TTVfSdk {

    private static final TTVfManager MANAGER = new TTVfManager();

    private TTVfSdk() {
    }

    public static TTVfManager getVfManager() {
        return MANAGER;
    }
}
