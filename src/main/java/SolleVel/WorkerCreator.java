/*
 * Contract for turning a network, task name, activity and placement into a Worker.
 */
package SolleVel;

import android.app.Activity;

import com.velberia.renvavo.melvotor.launcher.task.Worker;

/**
 * workerCreator
 */

public interface WorkerCreator{

    Worker createWorker(String adNetwork, String taskName, Activity activity, String placementId);
}
