/*
 * Base for Runnable tasks that compare by priority, highest first, for use in a priority queue.
 */
package com.bytedance.sdk.dp.proguard.task;

import java.util.UUID;

/**
 * 优先级任务
 *
 */
public abstract class PriorityTask implements Comparable, Runnable {

    /**
     * Private and never changed here, so unless a subclass overrides getPriority, every task
     * reports 5 and all tasks compare as equal.
     */
    private int priority = 5;
    private String taskId;

    public PriorityTask() {
        String uuid = UUID.randomUUID().toString();
        String timestamp = String.valueOf(System.nanoTime());
        // The id joins a random UUID with the current nanosecond clock reading.
        taskId = uuid + "-" + timestamp;
    }

    public int getPriority() {
        return priority;
    }

    public int comparePriority(PriorityTask priorityTask) {
        return getPriority() < priorityTask.getPriority() ? 1 :
                (getPriority() > priorityTask.getPriority() ? -1 : 0);
    }

    @Override
    public int compareTo(Object o) {
        return comparePriority((PriorityTask) o);
    }

}
