/*
 * Runs one named unit of work as a node in a dependency graph. start() moves a NEW task to WAITING
 * and posts a cached runnable either to the main looper or to a shared executor. The runnable sets
 * the thread priority, marks the task RUNNING, calls doTask(), marks it FINISHED, reports the
 * elapsed milliseconds to the monitor, then notifies successors and listeners. A successor starts
 * itself once its last predecessor reports in, so edges must be added with addAfterTask before any
 * predecessor finishes. A task can be started only once.
 */
package com.velberia.renvavo.melvotor.launcher.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.velberia.renvavo.melvotor.launcher.TaskMonitor;
import com.velberia.renvavo.melvotor.launcher.ThreadPools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import app.util.AppUtils;

public abstract class Worker {
  public static final int STATE_NEW = 0;
  public static final int STATE_RUNNING = 1;
  public static final int STATE_FINISHED = 2;
  public static final int STATE_WAITING = 3;
  public static final int STATE_PENDING = 0;
  public int executePriority = 0;
  public List<TaskListener> listeners = new ArrayList<>();
  /**
   * Volatile because the runnable writes it on a pool or main thread while other threads poll
   * isRunning, isFinished or getState.
   */
  public volatile int state = STATE_NEW;
  public List<Worker> afterTasks = new ArrayList<>();
  public Set<Worker> beforeTasks = new HashSet<>();
  public String taskName;
  public int threadPriority;
  /**
   * One executor and one main-thread handler are shared by every Worker.
   */
  public static ExecutorService executor = ThreadPools.createExecutor();
  public boolean runOnUiThread;
  public TaskMonitor monitor;
  public static Handler mainHandler = new Handler(Looper.getMainLooper());
  public Runnable runnable;

  public Worker(String taskName) {
    this(taskName, Process.THREAD_PRIORITY_DEFAULT);
  }

  /**
   * threadPriority keeps its field default of 0 here, which is the value of
   * Process.THREAD_PRIORITY_DEFAULT on Android.
   */
  public Worker(String taskName, boolean runOnUiThread) {
    this.taskName = taskName;
    this.runOnUiThread = runOnUiThread;
  }

  public Worker(String taskName, int threadPriority) {
    this.taskName = taskName;
    this.threadPriority = threadPriority;
  }

  public abstract void doTask();

  public boolean isRunning() {
    return state == STATE_RUNNING;
  }

  public boolean isFinished() {
    return state == STATE_FINISHED;
  }

  public int getState() {
    return state;
  }

  public int getExecutePriority() {
    return executePriority;
  }

  public void addBeforeTask(Worker task) {
    beforeTasks.add(task);
  }

  public void removeBeforeTask(Worker task) {
    beforeTasks.remove(task);
  }

  /**
   * Records the edge on both sides: this task lists the successor in afterTasks, and the successor
   * counts this task in beforeTasks so it can wait for it.
   */
  @SuppressWarnings("WeakerAccess") public void addAfterTask(Worker task) {
    if (task == this) {
      throw new RuntimeException("A task should not after itself.");
    } else {
      task.addBeforeTask(this);
      afterTasks.add(task);
    }
  }

  /**
   * Clears the after-task dependencies and the listeners.
   */
  public void clearDependencies() {
    // Runs after notifyFinished, so successors have already been told; clearing drops the
    // references to them and to the listeners.
    afterTasks.clear();
    listeners.clear();
  }

  public void setTaskName(String name) {
    taskName = name;
  }

  public void addListener(TaskListener listener) {
    // contains uses equals, so a listener equal to one already added is ignored.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  /**
   * Synchronized so two predecessors finishing on different pool threads cannot both see the set
   * become empty and both call start().
   */
  public synchronized void onBeforeTaskFinished(Worker beforeTask) {
    // Only the call that removes the last predecessor starts the task: with predecessors A and B,
    // A finishing leaves {B}, and B finishing empties the set and triggers start().
    if (beforeTasks.isEmpty()) {
      return;
    }
    beforeTasks.remove(beforeTask);
    if (beforeTasks.isEmpty()) {
      start();
    }
  }

  public void setThreadPriority(int priority) {
    threadPriority = priority;
  }

  public final void setState(int state) {
    this.state = state;
  }

  public void setExecutePriority(int executePriority) {
    this.executePriority = executePriority;
  }

  public void setMonitor(TaskMonitor monitor) {
    this.monitor = monitor;
  }

  public static int getThreadPriority(Worker task) {
    return task.threadPriority;
  }

  public static void setTaskState(Worker task, int state) {
    task.setState(state);
  }

  public synchronized void start() {
    // A second call, or a dependency cycle that leads back here, finds the state already past NEW
    // and throws.
    if (state != STATE_NEW) {
      throw new RuntimeException(
          "You try to run task " + taskName + " twice, is there a circular dependency?");
    }

    setState(STATE_WAITING);

    // The runnable is built once and kept in the field.
    if (runnable == null) {
      runnable = new Runnable() {
        @Override
        public void run() {
          Process.setThreadPriority(getThreadPriority(Worker.this));
          long startTime = System.currentTimeMillis();
          setTaskState(Worker.this, STATE_RUNNING);
          doTask();
          setTaskState(Worker.this, STATE_FINISHED);
          // Cost is wall-clock milliseconds from just before the RUNNING write to just after the
          // FINISHED write, so it covers doTask() plus those two state writes.
          reportCost(System.currentTimeMillis() - startTime);
          // Successors are notified on the thread that ran doTask, so any that becomes ready is
          // posted or queued from here.
          notifyFinished();
          clearDependencies();
        }
      };
    }

    if (runOnUiThread) {
      mainHandler.post(runnable);
    } else {
      executor.execute(runnable);
    }
  }

  public void notifyFinished() {
    //notify task dependencies
    if (!afterTasks.isEmpty()) {
      // Successors are notified, and so possibly started, in the order AppUtils.sortWorkers leaves them.
      AppUtils.sortWorkers(afterTasks);

      for (Worker after : afterTasks) {
        after.onBeforeTaskFinished(this);
      }
    }

    // notify listeners
    if (!listeners.isEmpty()) {
      for (TaskListener listener : listeners) {
        listener.onFinished(taskName);
      }
      // Cleared after the loop so each listener hears about this finish once.
      listeners.clear();
    }
  }

  public void reportCost(long cost) {
    // Without a monitor the measured cost is dropped.
    if (monitor != null) {
      monitor.recordCost(taskName, cost);
    }
  }

  public interface TaskListener {
    void onFinished(String taskName);
  }
}
