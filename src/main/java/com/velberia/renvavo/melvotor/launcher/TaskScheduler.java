/*
 * A process-wide queue of Workers: tasks added before execute are started in the order added. The
 * list is then emptied, so each task is started once.
 */
package com.velberia.renvavo.melvotor.launcher;

import android.content.Context;

import com.velberia.renvavo.melvotor.launcher.task.Worker;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the tasks added since the last execute, and starts them when execute is called.
 */
public class TaskScheduler {
    public static TaskScheduler instance;
    public final Context context;
    public final List<Worker> tasks = new ArrayList<>();

    public TaskScheduler(Context context) {
        this.context = context;
    }

    public static synchronized TaskScheduler getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton holds no activity; the context
            // passed on later calls is ignored.
            instance = new TaskScheduler(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void addTask(Worker task) {
        tasks.add(task);
    }

    public synchronized void execute() {
        for (Worker task : tasks) {
            task.start();
        }
        tasks.clear();
    }
}
