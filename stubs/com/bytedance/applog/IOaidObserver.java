/*
 * Stand-in for com.bytedance.applog.IOaidObserver of the AppLog analytics / device-registration
 * SDK, which can't be had here. Called members only.
 */
package com.bytedance.applog;

/**
 * Hears the device's OAID once AppLog has it.
 */
public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    /**
     * An OAID value.
     */
    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
