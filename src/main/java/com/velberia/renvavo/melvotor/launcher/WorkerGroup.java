/*
 * Wires a group of Workers through their after-task links: a "start" worker leads to every member,
 * and every member leads to a "finish" worker, so from outside the group runs as one Worker. The
 * Builder collects members made by a WorkerManager, so setWorkerCreator has to come before
 * addWorker.
 */
package com.velberia.renvavo.melvotor.launcher;

import android.app.Activity;

import com.velberia.renvavo.melvotor.launcher.task.Worker;

import java.util.ArrayList;
import java.util.List;

import SolleVel.WorkerCreator;
import SolleVel.WorkerManager;
import ad.stats.LogSink;
import ad.stats.StatsReporter;

/**
 * A task made of workers. Started, it runs the log sink's onGroupStart hook, then its workers side by
 * side; each finished worker is logged, and after the last one the sink's onGroupFinish hook runs, the
 * costs are reported and the group's own listeners hear that it finished.
 */
public class WorkerGroup extends Worker {
    public final LogSink logSink;
    public final StatsReporter statsReporter;
    public final TaskMonitor taskMonitor = new TaskMonitor();
    public long startTime;

    public final Worker first = new Worker("start") {
        @Override
        public void doTask() {
            // The start time is taken when the group actually begins, so the reported total covers
            // every member.
            startTime = System.currentTimeMillis();
            logSink.onGroupStart();
        }
    };

    public final Worker last = new Worker("finish") {
        @Override
        public void doTask() {
            logSink.onGroupFinish();
            // The per-task costs are the ones the members wrote through the shared TaskMonitor.
            statsReporter.reportTimes(taskMonitor.costs);
            statsReporter.reportTime(System.currentTimeMillis() - startTime);
            // The group's own state and listeners are handled here, as its doTask does nothing.
            WorkerGroup.this.setState(STATE_FINISHED);
            WorkerGroup.this.notifyFinished();
        }
    };

    public WorkerGroup(String name, List<Worker> workers, LogSink logSink, StatsReporter statsReporter) {
        super(name);
        this.logSink = logSink;
        this.statsReporter = statsReporter;
        for (Worker worker : workers) {
            // Each member records its cost into this group's monitor and reports its finish to the
            // log sink.
            worker.setMonitor(taskMonitor);
            worker.addListener(logSink::onTaskFinished);
            first.addAfterTask(worker);
            worker.addAfterTask(last);
        }
        if (workers.isEmpty()) {
            // With no members, start leads straight to finish, so an empty group still finishes
            // and reports.
            first.addAfterTask(last);
        }
    }

    @Override
    public synchronized void start() {
        setState(STATE_RUNNING);
        // Only the start worker is started; the members and finish follow through the links.
        first.start();
    }

    @Override
    public void doTask() {
    }

    public static class Builder {
        public WorkerManager workerManager;
        public final List<Worker> workers = new ArrayList<>();
        public String name;
        public LogSink logSink;
        public StatsReporter statsReporter;

        public Builder setWorkerCreator(WorkerCreator creator) {
            workerManager = new WorkerManager(creator);
            return this;
        }

        public Builder addWorker(Activity activity, String workerName, String adId, String platform) {
            workers.add(workerManager.getWorker(platform, workerName, activity, adId));
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLogSink(LogSink logSink) {
            this.logSink = logSink;
            return this;
        }

        public Builder setStatsReporter(StatsReporter statsReporter) {
            this.statsReporter = statsReporter;
            return this;
        }

        public WorkerGroup build() {
            // The name, log sink and stats reporter are not checked; a null log sink fails only
            // when the group runs.
            return new WorkerGroup(name, workers, logSink, statsReporter);
        }
    }
}
