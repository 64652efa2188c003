/*
 * Its one callback receives a map of details when an ad fails to fill.
 */
package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * 广告回调，接入方按需覆写
 */
public abstract class IDPAdListener {

    public void onDPAdFillFail(Map<String, Object> map) {
    }
}
