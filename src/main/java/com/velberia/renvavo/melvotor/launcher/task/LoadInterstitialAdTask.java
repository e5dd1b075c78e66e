/*
 * Runnable that does the interstitial load for a LoadInterstitialAdWorker by passing the worker's
 * Activity and ad ID, with a new InterstitialAdListener, to the worker's platform loader.
 */
package com.velberia.renvavo.melvotor.launcher.task;

import ad.report.AppLogger;

public class LoadInterstitialAdTask implements Runnable{

    private final LoadInterstitialAdWorker worker;
    public LoadInterstitialAdTask(final LoadInterstitialAdWorker worker) {
        this.worker = worker;
    }
    @Override
    public void run() {
        AppLogger.debugFormat("[%s start taskName = %s  adID = %s", "LoadInterstitialAdWorker", worker.taskName, worker.adId);
        worker.adLoader.loadInterstitialAd(worker.activity, worker.adId, new InterstitialAdListener(this));
    }
}
