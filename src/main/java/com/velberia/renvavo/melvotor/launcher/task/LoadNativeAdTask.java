/*
 * Runnable that does the native load for a LoadNativeAdWorker by passing the worker's Activity and
 * ad ID, with a new NativeAdListener, to the loader's preloadAd method.
 */
package com.velberia.renvavo.melvotor.launcher.task;

import ad.report.AppLogger;

public class LoadNativeAdTask implements Runnable{
    private final LoadNativeAdWorker worker;
    public LoadNativeAdTask(final LoadNativeAdWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        AppLogger.debugFormat("[%s start taskName = %s  adID = %s", "LoadNativeAdWorker", worker.taskName, worker.adId);
        worker.adLoader.preloadAd(worker.activity, worker.adId, new NativeAdListener(this));
    }
}
