// Stand-in for TopOn's ATInterstitial: loads a full-screen ad for a placement and shows it once.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ATSDK.load(placementId, error -> {
            if (error != null) {
                listener.onInterstitialAdLoadFail(error);
            } else {
                ready = true;
                listener.onInterstitialAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /** Shown, then closed; an ad that is not loaded, or already shown, fails instead. */
    public void show(Activity activity) {
        boolean wasReady = ready;
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        ATSDK.post(() -> {
            if (!wasReady) {
                listener.onInterstitialAdVideoError(new AdError("-1", "ad is not ready"));
                return;
            }
            // Show and close come back to back with no ad on screen; TopOn reports close only when
            // the user dismisses the ad.
            listener.onInterstitialAdShow(info);
            listener.onInterstitialAdClose(info);
        });
    }
}
