/*
 * Runnable that does the reward ad load for a LoadRewardAdWorker by passing the worker's Activity
 * and ad ID, with a new RewardAdListener, to the worker's platform loader.
 */
package com.velberia.renvavo.melvotor.launcher.task;

import ad.report.AppLogger;

public class LoadRewardAdTask implements Runnable {

    private final LoadRewardAdWorker worker;
    public LoadRewardAdTask(final LoadRewardAdWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        AppLogger.debugFormat("[%s start taskName = %s  adID = %s", "LoadRewardAdWorker", worker.taskName, worker.adId);
        worker.adLoader.loadRewardAd(worker.activity, worker.adId, new RewardAdListener(this));
    }
}
