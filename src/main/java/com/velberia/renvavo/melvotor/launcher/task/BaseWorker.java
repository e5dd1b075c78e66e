/*
 * Shared base for the ad-loading workers: it holds the platform, ad ID and Activity that the
 * Load*AdTask runnables read, and looks up that platform's ad loader.
 */
package com.velberia.renvavo.melvotor.launcher.task;

import android.app.Activity;

import com.velberia.renvavo.melvotor.proxy.AdClusterDelegate;

import ad.sdk.MelvoTorDelegate;

public abstract class BaseWorker extends Worker {
    public MelvoTorDelegate adLoader;
    public String adId;
    public Activity activity;
    public String platform;

    public BaseWorker(final String platform, final String taskName, final Activity activity, final String adId) {
        super(taskName);
        this.platform = platform;
        this.adId = adId;
        this.activity = activity;
        // Looked up once, in the constructor, from the AdClusterDelegate singleton, so later
        // changes to platform do not change adLoader.
        adLoader = AdClusterDelegate.getInstance().getPlatform(this.platform);
    }
}
