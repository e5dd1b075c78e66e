/*
 * Receives the ad SDK's lifecycle callbacks for one banner request started by LoadBannerAdTask:
 * load success or failure, show failure, open, impression, click, leaving the app, reward and
 * close.
 */
package com.velberia.renvavo.melvotor.launcher.task;

import ad.sdk.AdEventListener;

public class BannerAdListener implements AdEventListener{

    private final LoadBannerAdTask task;
    /**
     * LoadBannerAdTask.run builds a new instance on every load call, so each request gets its own
     * listener bound to the task that issued it.
     */
    public BannerAdListener(final LoadBannerAdTask task) {
        this.task = task;
    }


    @Override
    public void onAdLoaded(String adId) {

    }

    @Override
    public void onAdFailedToShow(String errorMsg) {

    }

    @Override
    public void onAdClicked(String adId) {

    }

    @Override
    public void onAdClosed(String adId) {

    }

    @Override
    public void onUserEarnedReward(String adId) {

    }

    @Override
    public void onAdOpened(String adId) {

    }

    @Override
    public void onAdFailedToLoad(String adId, String errorMsg) {

    }

    @Override
    public void onAdImpression(String adId) {

    }

    @Override
    public void onAdLeaveApplication(String adId) {

    }
}
