/*
 * Event that holds only an integer type, set fluently through withType; of builds one in a single
 * call.
 */
package com.bytedance.sdk.dp.proguard.event;

public class BaseEvent {

    public static BaseEvent of(int type) {
        return new BaseEvent().withType(type);
    }

    private int type;

    public int getType() {
        return type;
    }

    public BaseEvent withType(int type) {
        this.type = type;
        return this;
    }

}
