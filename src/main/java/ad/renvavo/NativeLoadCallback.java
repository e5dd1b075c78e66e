/*
 * Receives each native ad loaded by the AdLoader in loadNativeAd, caches it under "native" with
 * the adapter's current nativeAdId, and then tells every non-null "native" listener. Caching comes
 * first and does not depend on listeners, so showNativeAd can find the ad as soon as onAdLoaded is
 * reported.
 */
package ad.renvavo;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.Set;

import melvotor.cache.AdCache;
import ad.report.AppLogger;
import ad.sdk.AdEventListener;

/**
 * Load callback for native ads.
 */

public class NativeLoadCallback implements NativeAd.OnNativeAdLoadedListener {
    public final AdmobAdapter adapter;

    public NativeLoadCallback(final AdmobAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Each new ad is handed to the cache under the same key, so what showNativeAd gets depends
        // on AdCache's handling of repeated keys.
        AdCache.getInstance().addAd("native", adapter.nativeAdId, nativeAd);
        AppLogger.debugFormat("[AdmobAdapter->loadNativeAd->onAdLoaded->adId->%s", adapter.nativeAdId);
        Set<AdEventListener> listeners = adapter.listenerMap.get("native");
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onAdLoaded(adapter.nativeAdId);
            }
        }
    }
}
