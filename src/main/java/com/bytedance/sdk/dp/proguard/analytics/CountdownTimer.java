/*
 * Schedules one delayed callback on the main thread, either a finish or a tick, and lets it be
 * paused and resumed while keeping the unspent delay. start records the start time and the delay,
 * then posts the message. pause cancels the message, remembers its kind and subtracts the elapsed
 * time, and resume posts that kind again with what is left. reset drops all queued messages and
 * zeroes the state; release also drops the callback, so no later message reaches it.
 */
package com.bytedance.sdk.dp.proguard.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;

/**
 * 计时器类，主要处理我们对计时器的各种操作，开始、暂停、继续、停止及重置计时
 */
class CountdownTimer implements Handler.Callback {

    /**
     * Bound to the main looper with this object as its callback, so onFinish and onTick always run
     * on the main thread.
     */
    private final Handler handler;
    private TimerCallback listener;

    /**
     * Holds the kind of message that pause cancelled and resume will post again, or 0. isActive is
     * therefore true only between such a pause and the next resume or reset.
     */
    private int pendingMessage = 0;
    private long startTime;
    private long remaining;

    public CountdownTimer() {
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public boolean isActive() {
        return pendingMessage != 0;
    }

    public void start(TimerCallback callback, int type, int duration) {
        listener = callback;
        startTime = SystemClock.uptimeMillis();
        remaining = duration;
        // Type 1 posts a finish and type 2 a tick; any other type posts nothing.
        if (type == 1) {
            handler.sendEmptyMessageDelayed(MSG_FINISH, remaining);
        } else if (type == 2) {
            handler.sendEmptyMessageDelayed(MSG_TICK, remaining);
        }
    }

    public void pause() {
        if (handler.hasMessages(MSG_FINISH)) {
            handler.removeMessages(MSG_FINISH);
            pendingMessage = MSG_FINISH;
            long duration = SystemClock.uptimeMillis() - startTime;
            // Example: a timer started with 5000 ms and paused 2000 ms later keeps 3000. resume
            // resets startTime, so a second pause subtracts only the time since that resume.
            remaining -= duration;
        } else if (handler.hasMessages(MSG_TICK)) {
            handler.removeMessages(MSG_TICK);
            pendingMessage = MSG_TICK;
            long duration = SystemClock.uptimeMillis() - startTime;
            remaining -= duration;
        }
    }

    public void resume() {
        startTime = SystemClock.uptimeMillis();
        // Clamped at 0, so an overdue delay fires at once instead of being passed as negative.
        long delay = remaining >= 0 ? remaining : 0;
        if (pendingMessage == MSG_TICK) {
            handler.sendEmptyMessageDelayed(MSG_TICK, delay);
        } else if (pendingMessage == MSG_FINISH) {
            handler.sendEmptyMessageDelayed(MSG_FINISH, delay);
        }
        pendingMessage = 0;
    }

    public void reset() {
        this.pendingMessage = 0;
        this.startTime = 0;
        this.remaining = 0;
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        reset();
        this.listener = null;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == MSG_FINISH) {
            // Other queued messages of the same kind are dropped, so one callback fires even if
            // start posted twice; returning true marks the message as handled.
            handler.removeMessages(MSG_FINISH);
            if (listener != null) {
                listener.onFinish();
            }
        } else if (msg.what == MSG_TICK) {
            handler.removeMessages(MSG_TICK);
            if (listener != null) {
                listener.onTick();
            }
        }
        return true;
    }

    interface TimerCallback {
        void onFinish();
        void onTick();
    }

    private static final int MSG_TICK = 0x15;
    private static final int MSG_FINISH = 0x14;

}
