/*
 * Forwards the SDK's events for the banner AdView to the listeners registered under "banner" in
 * the adapter's listenerMap. Each handler reads that set when the event arrives, returns early if
 * it is empty or missing, and skips null entries. onAdLoaded also places the adapter's bannerView
 * in AdCache, where addBannerToContainer finds it, and then clears bannerAdId.
 */
package ad.renvavo;

import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.Set;

import melvotor.cache.AdCache;
import ad.report.AppLogger;
import ad.sdk.AdEventListener;

/**
 * Listener for banner ads.
 */

public class BannerAdListener extends AdListener {
    /**
     * Shared with the adapter; the handlers read its listenerMap, bannerAdId and bannerView.
     */
    public final AdmobAdapter adapter;

    public BannerAdListener(final AdmobAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdClicked() {
        AppLogger.debug("[AdmobAdapter->loadBannerAd->onAdClicked");
        Set<AdEventListener> listeners = adapter.listenerMap.get("banner");
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                // Click, close, impression, open and leave events pass an empty string rather than
                // the ad id.
                listener.onAdClicked("");
            }
        }
    }

    @Override
    public void onAdClosed() {
        AppLogger.debug("[AdmobAdapter->loadBannerAd->onAdClosed");
        Set<AdEventListener> listeners = adapter.listenerMap.get("banner");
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
        // The message is built and logged before the listener check, so failures are logged even
        // when nobody listens.
        String errorMessage = adapter.buildErrorMessage(loadAdError);
        AppLogger.debugFormat("[AdmobAdapter->loadBannerAd->onAdFailedToLoad->errorCode=%s", errorMessage);
        Set<AdEventListener> listeners = adapter.listenerMap.get("banner");
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onAdFailedToLoad(adapter.bannerAdId, errorMessage);
            }
        }
    }

    @Override
    public void onAdImpression() {
        AppLogger.debug("[AdmobAdapter->loadBannerAd->onAdImpression");
        Set<AdEventListener> listeners = adapter.listenerMap.get("banner");
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onAdImpression("");
            }
        }
    }

    @Override
    public void onAdLoaded() {
        // The log reads bannerView's response info before the listener check, so it runs on every
        // load.
        AppLogger.debugFormat("[AdmobAdapter->loadBannerAd->onAdLoaded->adId->%s->getMediationAdapterClassName->%s", adapter.bannerAdId, adapter.bannerView.getResponseInfo().getMediationAdapterClassName());
        Set<AdEventListener> listeners = adapter.listenerMap.get("banner");
        // With no banner listener registered the method returns here, so the view never reaches
        // AdCache.
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                // A non-empty id means this is the first success since loadBannerAd. Example: id
                // "x" and one listener L cache bannerView under "x", call L.onAdLoaded("x") and
                // set the id to "". A later onAdLoaded with no new loadBannerAd takes the else
                // branch, which passes "" and does not cache the view again.
                if(!TextUtils.isEmpty(adapter.bannerAdId)) {
                    AdCache.getInstance().addAd("banner", adapter.bannerAdId, adapter.bannerView);
                    listener.onAdLoaded(adapter.bannerAdId);
                    adapter.bannerAdId = "";
                } else {
                    listener.onAdLoaded(adapter.bannerAdId);
                }
            }
        }
    }

    @Override
    public void onAdOpened() {
        AppLogger.debug("[AdmobAdapter->loadBannerAd->onAdOpened");
        Set<AdEventListener> listeners = adapter.listenerMap.get("banner");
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
        AppLogger.debug("[AdmobAdapter->loadBannerAd->onAdLeftApplication");
        Set<AdEventListener> listeners = adapter.listenerMap.get("banner");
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
