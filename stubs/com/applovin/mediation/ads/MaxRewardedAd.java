// Stand-in for AppLovin's MaxRewardedAd: a rewarded ad of an ad unit, shown once per load and rewarded.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxRewardedAd {
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // A new object on each call; MAX returns one shared instance per ad unit id.
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AppLovinSdk.load(adUnitId, error -> {
            ready = error == null;
            if (ready) {
                listener.onAdLoaded(new MaxAd(adUnitId));
            } else {
                listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Displayed, rewarded, then hidden; an ad that is not loaded fails to display instead. */
    public void showAd() {
        boolean wasReady = ready;
        ready = false;
        MaxAd ad = new MaxAd(adUnitId);
        AppLovinSdk.post(() -> {
            if (!wasReady) {
                listener.onAdDisplayFailed(ad, new MaxError(-1, "ad is not ready"));
                return;
            }
            // Fired back to back with nothing shown; MAX waits for the user.
            listener.onAdDisplayed(ad);
            listener.onUserRewarded(ad, new MaxReward());
            listener.onAdHidden(ad);
        });
    }
}
