/*
 * Holds work that must wait for a condition; runAll runs the queue once and then empties it.
 */
package com.bytedance.sdk.dp.proguard.network;

import java.util.ArrayList;
import java.util.List;

class PendingTasks {

    private boolean running;
    private List<Runnable> tasks;

    /**
     * Returns at once if a run is already in progress, so a task that calls runAll does not
     * recurse. It iterates over a copy so that tasks which change the queue do not break the loop.
     */
    public void runAll() {
        if (running) {
            return;
        }
        if (isEmpty()) {
            return;
        }
        running = true;
        for (Runnable r : new ArrayList<>(tasks)) {
            r.run();
        }
        tasks.clear();
        running = false;
    }

    public void clear() {
        if (isEmpty()) {
            return;
        }
        tasks.clear();
    }

    /**
     * The list is created on the first add.
     */
    public void add(Runnable r) {
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        tasks.add(r);
    }

    public boolean isEmpty() {
        return tasks == null || tasks.isEmpty();
    }

}
