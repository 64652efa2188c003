package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * Posted when the report form is shown (visible) or hidden, with the scene it was opened from.
 */
public class ReportVisibilityEvent extends Event {

    private boolean visible;
    private int scene;

    public static ReportVisibilityEvent create() {
        return new ReportVisibilityEvent();
    }

    public ReportVisibilityEvent setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public ReportVisibilityEvent setScene(int scene) {
        this.scene = scene;
        return this;
    }
}
