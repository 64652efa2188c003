package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.bus.Event;

/**
 * Posted when the report form is shown (visible) or hidden, with the scene it was opened from.
 */
public class ConfigBuilder extends Event {

    private boolean visible;
    private int scene;

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public ConfigBuilder setScene(int scene) {
        this.scene = scene;
        return this;
    }
}
