/*
 * Marker item that the feed binds to a header at the top of each refreshed list.
 */
package com.bytedance.sdk.dp.core.bulivecard;

public class LiveCardHeaderItem {

    public LiveCardHeaderItem() {
    }
}
