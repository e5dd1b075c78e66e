/*
 * Handles show-time events for interstitials once showInterstitialAd has attached this callback,
 * and forwards them to the "interstitial" listeners. Dismissal and show failure both clear the
 * "interstitial" cache entry, whether or not any listener exists; the opened event leaves it in
 * place. Null listener entries are skipped.
 */
package ad.renvavo;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.Set;

import melvotor.cache.AdCache;
import ad.report.AppLogger;
import ad.sdk.AdEventListener;

/**
 * FullScreen ad callback for interstitial ads.
 */

public class InterstitialFullScreenCallback extends FullScreenContentCallback {
    public final AdmobAdapter adapter;

    public InterstitialFullScreenCallback(final AdmobAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        AppLogger.debug("[AdmobAdapter->loadInterstitialAd" + "->onAdClosed");
        Set<AdEventListener> listeners = adapter.listenerMap.get("interstitial");
        if(CollectionUtils.isEmpty(listeners)) {
            // The entry is removed even with no listeners, so a dismissed ad never stays cached.
            AdCache.getInstance().removeCache("interstitial");
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onAdClosed("");
            }
        }
        // Removal comes after notification, so listeners still see the entry while their
        // onAdClosed runs.
        AdCache.getInstance().removeCache("interstitial");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // buildErrorMessage accepts the show-time AdError, and the text still begins with
        // "LoadAdError".
        String errorMessage = adapter.buildErrorMessage(adError);
        AppLogger.debugFormat("[AdmobAdapter->showInterstitialAd->onAdFailedToShow->loadCause:%s", errorMessage);
        Set<AdEventListener> listeners = adapter.listenerMap.get("interstitial");
        if(CollectionUtils.isEmpty(listeners)) {
            AdCache.getInstance().removeCache("interstitial");
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onAdFailedToShow(errorMessage);
            }
        }
        // A failed show also clears the entry, so the next show finds no ad until another load
        // completes.
        AdCache.getInstance().removeCache("interstitial");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        AppLogger.debug("[AdmobAdapter->loadInterstitialAd->onAdOpened");
        Set<AdEventListener> listeners = adapter.listenerMap.get("interstitial");
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onAdOpened("");
            }
        }
    }
}
