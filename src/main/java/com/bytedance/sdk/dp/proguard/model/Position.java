/*
 * Mutable wrapper around one int index that starts at zero.
 */
package com.bytedance.sdk.dp.proguard.model;

public class Position {
    private int index = 0;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
