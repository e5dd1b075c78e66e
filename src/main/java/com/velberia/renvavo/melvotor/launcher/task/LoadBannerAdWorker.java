/*
 * Reports a banner preload request, checks the ad ID, and posts a LoadBannerAdTask through
 * AdMessenger, which does the actual load using this worker's fields.
 */
package com.velberia.renvavo.melvotor.launcher.task;

import android.app.Activity;
import android.text.TextUtils;

import ad.report.AppLogger;

import ad.report.AdReporter;

import app.util.AdMessenger;

public class LoadBannerAdWorker extends BaseWorker {

    public static final String TAG = "LoadBannerAdWorker";

    public LoadBannerAdWorker(final String platform, final String taskName, final Activity activity, final String adId) {
        super(platform, taskName, activity, adId);
    }

    @Override
    public void doTask() {
        AppLogger.debugFormat("[%s run %s %s == %s", TAG, platform, taskName, adId);
        // The request is reported before the ID check, so a call with an empty ID is still
        // reported as a request.
        AdReporter.reportRequest("banner", adId, platform, "preload");
        AdReporter.logWorkerName(taskName);
        // TextUtils.isEmpty is true for both null and "", and either one returns here without
        // posting a task.
        if (TextUtils.isEmpty(adId)) {
            AdReporter.logPair(TAG, "LoadBannerAdWorker loadBannerAd id cannot be empty");
            AppLogger.debugFormat("[%s->loadBannerAd->id cannot be empty", TAG);
            return;
        }
        AdMessenger.post(new LoadBannerAdTask(this));
    }
}
