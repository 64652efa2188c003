/*
 * FutureTask ordered by priority, so a PriorityBlockingQueue hands out higher-priority tasks
 * first.
 */
package com.bytedance.sdk.dp.proguard.task;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 带优先级的 FutureTask
 *
 */
public class PriorityFutureTask<V> extends FutureTask<V> implements Comparable {

    // 优先级
    private int priority;

    // 序列号
    private int sequence;

    public PriorityFutureTask(Callable<V> callable, int priority, int sequence) {
        super(callable);
        this.priority = priority;
        this.sequence = sequence;
    }

    public int comparePriority(PriorityFutureTask priorityTask) {
        // Reversed comparison: the higher priority yields -1 and sorts ahead, so priority 8
        // against 3 gives -1, and equal priorities give 0, leaving their order to the queue.
        return getPriority() < priorityTask.getPriority() ? 1 :
                (getPriority() > priorityTask.getPriority() ? -1 : 0);
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(Object o) {
        // Casts without checking, so comparing with anything other than a PriorityFutureTask
        // throws ClassCastException.
        return comparePriority((PriorityFutureTask) o);
    }
}
