/*
 * Stand-in for com.ttshell.sdk.api.TTObManager of an ad SDK that can't be had here. Only the
 * members the SDK calls.
 */
package com.ttshell.sdk.api;

public class TTObManager {

    /**
     * The SDK version this stand-in stands for.
     */
    public String getSDKVersion() {
        return "2.8.1.0";
    }
}
