/*
 * Delivers events to a single listener on the main thread. dispatch posts each event as message
 * 111 through a WeakHandler bound to the main looper, and onMessage passes it on. An event that
 * arrives while no listener is set is dropped.
 */
package com.bytedance.sdk.dp.proguard.event;

import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.proguard.util.WeakHandler;

/**
 * 事件分发器，运行于主线程
 */
public final class EventDispatcher implements WeakHandler.Callback {

    public static EventDispatcher create() {
        return new EventDispatcher();
    }

    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    private Listener listener;

    private EventDispatcher() {

    }

    public void setListener(@NonNull Listener listener) {
        this.listener = listener;
    }

    public void dispatch(BaseEvent event) {
        handler.sendMessage(handler.obtainMessage(111, event));
    }

    @Override
    public void onMessage(Message msg) {
        // Checks the message code and the object type so that any other message on the handler is
        // ignored.
        if (listener != null && msg.what == 111 && msg.obj instanceof BaseEvent) {
            listener.onEvent((BaseEvent) msg.obj);
        }
    }

    public interface Listener {

        void onEvent(BaseEvent event);

    }

}
