/*
 * The single entry point of the ad SDK. initMelvoTor must run first: it sets up logging,
 * analytics, the strategy store and the config, then the adapter, then the launcher that reports
 * to the callback. Every later call hands its arguments to AdClusterDelegate, so the show calls
 * return its answer on whether an ad was shown.
 */
package com.velberia.renvavo.melvotor;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.velberia.renvavo.melvotor.launcher.AdLauncher;
import com.velberia.renvavo.melvotor.proxy.AdClusterDelegate;

import ad.renvavo.MelvoTorAdapter;
import ad.report.AnalyticsTracker;
import ad.report.AppLogger;
import ad.sdk.BuildConfig;
import app.ads.AdStrategyStore;

/**
 * The ad SDK's entry: init starts its parts and the launcher; the other calls, named as in
 * ad.sdk.SolleVel, go to AdClusterDelegate.
 */
public class MelvoTor {
    public static MelvoTor instance;

    public static synchronized MelvoTor getInstance() {
        if (instance == null) {
            instance = new MelvoTor();
        }
        return instance;
    }

    /**
     * The callback hears on the main thread whether the ad strategy was had and a platform set up.
     * The channel is not used.
     */
    public void initMelvoTor(Activity activity, String appId, String channel, IMelvotorInitializeCallback callback) {
        // The application context is used for the long-lived parts so they do not hold on to the
        // activity.
        Context context = activity.getApplicationContext();
        AppLogger.init();
        AnalyticsTracker.getInstance(context);
        AdStrategyStore.getInstance(context);
        // Before ApiUrls is first used: it reads the base URL once.
        MelvoTorConfig.loadProperties(context);
        // The adapter is set up with the app id before the launcher starts, and only the launcher
        // is handed the callback.
        MelvoTorAdapter.getInstance().initAd(activity, appId);
        AdLauncher.getInstance().init(activity, appId, callback);
    }

    /**
     * Both version values come from the ad.sdk build config, not from the app.
     */
    public String getMelvoTorVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public int getMelvoTorVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public boolean showRewardAd(Activity activity, String positionId) {
        return AdClusterDelegate.getInstance().showRewardAd(activity, positionId);
    }

    public boolean showInterstitialAd(Activity activity, String positionId) {
        return AdClusterDelegate.getInstance().showInterstitialAd(activity, positionId);
    }

    public boolean showNativeAd(Activity activity, ViewGroup parentView, String positionId) {
        return AdClusterDelegate.getInstance().showNativeAd(activity, parentView, positionId);
    }

    public boolean showBannerAd(Activity activity, int gravity, ViewGroup parentView, String positionId) {
        return AdClusterDelegate.getInstance().showBannerAd(activity, gravity, parentView, positionId);
    }

    public void onPause(Activity activity) {
        AdClusterDelegate.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        AdClusterDelegate.getInstance().onResume(activity);
    }

    public void registerListenerByAdType(String type, IAdLoadListener listener, String positionId) {
        AdClusterDelegate.getInstance().registerListenerByAdType(type, listener, positionId);
    }
}
