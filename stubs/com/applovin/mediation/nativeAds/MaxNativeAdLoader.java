// Stand-in for AppLovin's MaxNativeAdLoader: loads native ads of an ad unit, each in a view of its own.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AppLovinSdk.load(adUnitId, error -> {
            if (error == null) {
                MaxAd ad = new MaxAd(adUnitId);
                // An empty frame in this stub; MAX's loaded view shows the ad's content.
                MaxNativeAdView view = new MaxNativeAdView(context);
                view.setOnClickListener(v -> listener.onNativeAdClicked(ad));
                listener.onNativeAdLoaded(view, ad);
            } else {
                listener.onNativeAdLoadFailed(adUnitId, error);
            }
        });
    }
}
