/*
 * Builds the thread pool that runs the launcher's workers.
 */
package com.velberia.renvavo.melvotor.launcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    /**
     * One daemon thread per processor, at least two, for the launcher's workers.
     */
    public static ExecutorService createExecutor() {
        AtomicInteger count = new AtomicInteger();
        // Example: one processor still gets two threads and eight get eight. Threads are named
        // melvotor-worker-1, -2 and so on, counted per pool; as daemons, they do not keep the
        // process alive.
        return Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), runnable -> {
            Thread thread = new Thread(runnable, "melvotor-worker-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }
}
