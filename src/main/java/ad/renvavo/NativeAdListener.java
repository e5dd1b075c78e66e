/*
 * Handles the non-load events of native ads requested through the AdLoader in loadNativeAd;
 * successful loads go to NativeLoadCallback instead. Each handler forwards to the "native"
 * listeners and skips null entries. onAdImpression also clears the "native" cache entry, which is
 * the only removal on the native path, so a loaded native ad stays available to showNativeAd until
 * its first impression.
 */
package ad.renvavo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.Set;

import melvotor.cache.AdCache;
import ad.report.AppLogger;
import ad.sdk.AdEventListener;

/**
 * Admob listeners.
 */

public class NativeAdListener extends AdListener {
    public final AdmobAdapter adapter;

    public NativeAdListener(final AdmobAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdClicked() {
        AppLogger.debug("[AdmobAdapter->loadNativeAd->onAdClicked");
        // Click, close, impression, open and leave events pass an empty string instead of the ad
        // id.
        Set<AdEventListener> listeners = adapter.listenerMap.get("native");
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onAdClicked("");
            }
        }
    }

    @Override
    public void onAdClosed() {
        AppLogger.debug("[AdmobAdapter->loadNativeAd->onAdClosed");
        Set<AdEventListener> listeners = adapter.listenerMap.get("native");
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onAdClosed("");
            }
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        String errorMessage = adapter.buildErrorMessage(loadAdError);
        AppLogger.debugFormat("[AdmobAdapter->loadNativeAd->onAdFailedToLoad->adId->%s->errorCode=%s", adapter.nativeAdId, errorMessage);
        Set<AdEventListener> listeners = adapter.listenerMap.get("native");
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                // Failures report the adapter's current nativeAdId along with the built message.
                listener.onAdFailedToLoad(adapter.nativeAdId, errorMessage);
            }
        }
    }

    @Override
    public void onAdImpression() {
        AppLogger.debug("[AdmobAdapter->loadNativeAd->onAdImpression");
        Set<AdEventListener> listeners = adapter.listenerMap.get("native");
        if(CollectionUtils.isEmpty(listeners)) {
            // The entry is cleared even when no listener exists, so an ad that has had an
            // impression is never served again from the cache.
            AdCache.getInstance().removeCache("native");
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onAdImpression("");
            }
        }
        // Cleared after the listeners have run, as on the interstitial and reward paths.
        AdCache.getInstance().removeCache("native");
    }

    @Override
    public void onAdOpened() {
        AppLogger.debug("[AdmobAdapter->loadNativeAd->onAdOpened");
        Set<AdEventListener> listeners = adapter.listenerMap.get("native");
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onAdOpened("");
            }
        }
    }

    public void handleLeftApplication() {
        AppLogger.debug("[AdmobAdapter->loadNativeAd->onAdLeftApplication");
        Set<AdEventListener> listeners = adapter.listenerMap.get("native");
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onAdLeaveApplication("");
            }
        }
    }
}
