/*
 * Creates the SDK's executors: three fixed-size pools for general, API and log work, each backed
 * by a priority queue, plus a single-threaded scheduler for delayed jobs. Each method builds a new
 * executor, but its queue is a static field, so executors made by repeated calls to the same
 * method draw from one shared queue.
 */
package com.bytedance.sdk.dp.proguard.task;

import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 *
 */
public class ThreadPools {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Half the CPU count plus one, with a floor of 4: 8 cores give 5, while 4 cores give 3, which
     * is raised to 4.
     */
    private static final int defaultPoolSize = CPU_COUNT / 2 + 1 < 4 ? 4 : CPU_COUNT / 2 + 1;
    private static final int apiPoolSize = CPU_COUNT / 2 + 1 < 4 ? 4 : CPU_COUNT / 2 + 1;
    private static final int logPoolSize = CPU_COUNT / 2 + 1 < 4 ? 4 : CPU_COUNT / 2 + 1;

    /**
     * A PriorityBlockingQueue built without a comparator relies on natural ordering, so every
     * Runnable queued here must be Comparable with the others in the same queue.
     */
    private static final PriorityBlockingQueue<Runnable> defaultQueue =
            new PriorityBlockingQueue<>();
    private static final PriorityBlockingQueue<Runnable> apiQueue =
            new PriorityBlockingQueue<>();
    private static final PriorityBlockingQueue<Runnable> logQueue =
            new PriorityBlockingQueue<>();

    public static ThreadPoolExecutor newDefaultPool() {
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // its core size.
        return new ThreadPoolExecutor(defaultPoolSize, defaultPoolSize,
                5L, TimeUnit.SECONDS, defaultQueue,
                new NamedThreadFactory(5, "dpsdk-default-thread-"));
    }

    public static ThreadPoolExecutor newApiPool() {
        return new ThreadPoolExecutor(apiPoolSize, apiPoolSize,
                5L, TimeUnit.SECONDS, apiQueue,
                new NamedThreadFactory(5, "dpsdk-api-thread-"));
    }

    public static ThreadPoolExecutor newLogPool() {
        return new ThreadPoolExecutor(logPoolSize, logPoolSize,
                5L, TimeUnit.SECONDS, logQueue,
                new NamedThreadFactory(5, "dpsdk-log-thread-"));
    }

    public static ScheduledExecutorService newDelayPool() {
        return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(1, "dpsdk-delay-thread-"));
    }

}
