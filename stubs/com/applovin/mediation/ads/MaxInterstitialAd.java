// Stand-in for AppLovin's MaxInterstitialAd: a full-screen ad of an ad unit, shown once per load.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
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

    /** Displayed, then hidden; an ad that is not loaded fails to display instead. */
    public void showAd() {
        boolean wasReady = ready;
        ready = false;
        MaxAd ad = new MaxAd(adUnitId);
        AppLovinSdk.post(() -> {
            if (!wasReady) {
                listener.onAdDisplayFailed(ad, new MaxError(-1, "ad is not ready"));
                return;
            }
            // Displayed and hidden come back to back with nothing on screen; MAX reports hidden
            // only when the user closes the ad.
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }
}
