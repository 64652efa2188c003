package com.bytedance.sdk.dp.proguard.task;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs sdk background work on the default pool of {@link ThreadPools}.
 */
public final class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private volatile ThreadPoolExecutor pool;

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    private TaskExecutor() {
    }

    /**
     * Uses execute, not submit: the pool's priority queue needs the task itself, a Comparable.
     */
    public void execute(PriorityTask task) {
        if (task == null) {
            return;
        }
        if (pool == null) {
            synchronized (this) {
                if (pool == null) {
                    pool = ThreadPools.newDefaultPool();
                }
            }
        }
        pool.execute(task);
    }
}
