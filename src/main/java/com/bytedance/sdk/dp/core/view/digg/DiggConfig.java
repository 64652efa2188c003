package com.bytedance.sdk.dp.core.view.digg;

/**
 * State and tuning of the combo like. The trigger type tells how the running digg started
 * (3 tap, 4 long press) and is cleared when the digg ends.
 */
public class DiggConfig {

    private static final int TRIGGER_NONE = 0;

    private static volatile DiggConfig instance;

    private int triggerType = TRIGGER_NONE;

    private DiggConfig() {
    }

    public static DiggConfig getInstance() {
        if (instance == null) {
            synchronized (DiggConfig.class) {
                if (instance == null) {
                    instance = new DiggConfig();
                }
            }
        }
        return instance;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public boolean hasTriggerType() {
        return triggerType != TRIGGER_NONE;
    }

    public void endDigg() {
        triggerType = TRIGGER_NONE;
    }

    /**
     * Each digg of a combo gives a short vibration.
     */
    public boolean isHapticEnabled() {
        return true;
    }

    /**
     * 0: the view keeps its own combo interval.
     */
    public long getChangeInterval() {
        return 0;
    }
}
