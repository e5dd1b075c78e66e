/*
 * Runnable that does the banner load for a LoadBannerAdWorker by passing the worker's Activity and
 * ad ID, with a new BannerAdListener, to the worker's platform loader.
 */
package com.velberia.renvavo.melvotor.launcher.task;

import ad.report.AppLogger;

public class LoadBannerAdTask implements Runnable{
    private final LoadBannerAdWorker worker;
    public LoadBannerAdTask(final LoadBannerAdWorker worker) {
        this.worker = worker;
    }
    @Override
    public void run() {
        AppLogger.debugFormat("[%s start taskName = %s  adID = %s", "LoadBannerAdWorker", worker.taskName, worker.adId);
        worker.adLoader.loadBannerAd(worker.activity, worker.adId, new BannerAdListener(this));
    }
}
