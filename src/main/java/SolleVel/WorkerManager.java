/*
 * Caches workers made by a WorkerCreator so that repeated requests return the same instance.
 * getWorker keys the cache by all four arguments joined together, while getWorkerByName uses the
 * bare name and passes null for the network, activity and placement. Both methods share one map
 * and are synchronized on the manager. A null from the creator becomes an
 * IllegalArgumentException, and nothing is cached.
 */
package SolleVel;

import android.app.Activity;

import com.velberia.renvavo.melvotor.launcher.task.Worker;

import java.util.HashMap;
import java.util.Map;

/**
 * workerManager
 */
public final class WorkerManager {

    public WorkerCreator creator;
    public Map<String, Worker> workers = new HashMap<>();

    public WorkerManager(WorkerCreator creator) {
        this.creator = creator;
    }

    public synchronized Worker getWorker(String adNetwork, String taskName, Activity activity, String placementId) {
        // The cache key holds every argument, so a worker is reused only for the same network,
        // task, activity and placement.
        String key = adNetwork+taskName+placementId+activity;
        // The activity enters the key through its string form, so a null activity contributes the
        // text "null".
        Worker worker = workers.get(key);
        if (worker != null) {
            return worker;
        } else {
            Worker task  = creator.createWorker(adNetwork,taskName,activity, placementId);
            if (task == null) {
                throw new IllegalArgumentException("Create task fail, there is no task corresponding to the task name. Make sure you have create a task instance in TaskCreator.please check your strategy");
            } else {
                workers.put(key, task);
                return task;
            }
        }
    }


    public synchronized Worker getWorkerByName(String taskName) {
        // Looked up by name only; getWorker stores entries under joined keys, so the two methods
        // normally keep separate entries for the same task.
        Worker worker = workers.get(taskName);
        if (worker != null) {
            return worker;
        } else {
            // With TaskFactory as the creator, this calls the worker constructor with null
            // network, activity and placement.
            Worker task  = creator.createWorker(null,taskName,null, null);
            if (task == null) {
                throw new IllegalArgumentException("Create task fail, there is no task corresponding to the task name. Make sure you have create a task instance in TaskCreator.please check your strategy");
            } else {
                workers.put(taskName, task);
                return task;
            }
        }
    }
}
