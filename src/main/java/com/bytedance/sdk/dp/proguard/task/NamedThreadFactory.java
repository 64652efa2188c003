/*
 * A ThreadFactory is asked for each new thread its pool creates; the counter is atomic, so two
 * threads created at the same moment still get different numbers.
 */
package com.bytedance.sdk.dp.proguard.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named prefix + a running number (from 1), at the given priority.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final int priority;
    private final String namePrefix;
    private final AtomicInteger number = new AtomicInteger(1);

    public NamedThreadFactory(int threadPriority, String namePrefix) {
        this.priority = threadPriority;
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement returns the old value, so with prefix "io-" the first thread is "io-1"
        // and the next is "io-2".
        Thread thread = new Thread(r, namePrefix + number.getAndIncrement());
        thread.setDaemon(true);
        thread.setPriority(priority);
        return thread;
    }
}
