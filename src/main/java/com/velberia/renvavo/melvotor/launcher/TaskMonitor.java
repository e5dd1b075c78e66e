/*
 * Keeps the latest run time per task name; a name recorded twice keeps only its last cost.
 */
package com.velberia.renvavo.melvotor.launcher;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The run time of each task, in milliseconds, by task name.
 */
public class TaskMonitor {
    public final Map<String, Long> costs = new ConcurrentHashMap<>();

    public void recordCost(String taskName, long cost) {
        costs.put(taskName, cost);
    }
}
