/*
 * Receives the interstitial load results started by loadInterstitialAd. On success the ad is
 * cached under "interstitial" before any listener is told, so a listener can show it from inside
 * onAdLoaded. Caching happens even when no listener is registered. A failure leaves the cache
 * untouched and passes the current interstitialAdId and the built message to each listener.
 */
package ad.renvavo;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.Set;

import melvotor.cache.AdCache;
import ad.report.AppLogger;
import ad.sdk.AdEventListener;

/**
 * Load callback for interstitial ads.
 */

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final AdmobAdapter adapter;

    public InterstitialLoadCallback(final AdmobAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        String errorMessage = adapter.buildErrorMessage(loadAdError);
        AppLogger.debugFormat("[AdmobAdapter->loadInterstitialAd->onAdFailedToLoad->loadCause=%s", errorMessage);
        Set<AdEventListener> listeners = adapter.listenerMap.get("interstitial");
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                // The id comes from the adapter field at callback time, not from the request that
                // failed.
                listener.onAdFailedToLoad(adapter.interstitialAdId, errorMessage);
            }
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        // Stored under the id current at callback time; a newer loadInterstitialAd may already
        // have changed it.
        AdCache.getInstance().addAd("interstitial", adapter.interstitialAdId, interstitialAd);
        AppLogger.debugFormat("[AdmobAdapter->loadInterstitialAd->onAdLoaded->adId->%s", adapter.interstitialAdId);
        Set<AdEventListener> listeners = adapter.listenerMap.get("interstitial");
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onAdLoaded(adapter.interstitialAdId);
            }
        }
    }
}
