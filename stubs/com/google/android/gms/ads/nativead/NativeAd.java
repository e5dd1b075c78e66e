// Stand-in for AdMob's NativeAd: a loaded native ad whose texts come from its ad unit id.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;

public class NativeAd {
    private final String adUnitId;
    private final AdListener listener;
    private boolean impressed;

    public NativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public String getHeadline() {
        return adUnitId;
    }

    public String getBody() {
        return "Ad for " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    /** Only the first time the ad is shown counts. */
    void recordImpression() {
        if (impressed) return;
        impressed = true;
        MobileAds.post(listener::onAdImpression);
    }

    void recordClick() {
        listener.onAdClicked();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
