/*
 * Stand-in for com.ttshell.sdk.api.config.TTObSdk, the entry class of an ad SDK that can't be had
 * here. Only the members the SDK calls.
 */
package com.ttshell.sdk.api.config;

import com.ttshell.sdk.api.TTObManager;

public final class TTObSdk {

    private static final TTObManager MANAGER = new TTObManager();

    private TTObSdk() {
    }

    public static TTObManager getAdManager() {
        return MANAGER;
    }
}
