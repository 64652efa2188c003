/*
 * Touch events wrap a MotionEvent with a fixed type code for each gesture phase: 11 down, 12 up,
 * 13 move, 14 cancel. The constructor is private, so the four factories are the only way to create
 * one.
 */
package com.bytedance.sdk.dp.proguard.event;

import android.view.MotionEvent;

public class TouchEvent extends BaseEvent {

    public static TouchEvent obtainDown(MotionEvent motionEvent) {
        TouchEvent event = new TouchEvent();
        event.withType(11);
        event.setMotionEvent(motionEvent);
        return event;
    }

    public static TouchEvent obtainUp(MotionEvent motionEvent) {
        TouchEvent event = new TouchEvent();
        event.withType(12);
        event.setMotionEvent(motionEvent);
        return event;
    }

    public static TouchEvent obtainMove(MotionEvent motionEvent) {
        TouchEvent event = new TouchEvent();
        event.withType(13);
        event.setMotionEvent(motionEvent);
        return event;
    }

    public static TouchEvent obtainCancel(MotionEvent motionEvent) {
        TouchEvent event = new TouchEvent();
        event.withType(14);
        event.setMotionEvent(motionEvent);
        return event;
    }

    private MotionEvent motionEvent;

    private TouchEvent() {

    }

    /**
     * Stores the reference it is given; the caller's MotionEvent is not copied here.
     */
    public void setMotionEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
    }

}
