/*
 * Receives the rewarded-ad load results started by loadRewardAd. On success the ad is cached under
 * "reward" with the adapter's current rewardAdId before the listeners are told, and this happens
 * whether or not any listener exists. A failure leaves the cache unchanged and passes the id and
 * the built message to each non-null listener.
 */
package ad.renvavo;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.Set;

import melvotor.cache.AdCache;
import ad.report.AppLogger;
import ad.sdk.AdEventListener;

/**
 * Load callback for rewarded ads.
 */

public class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final AdmobAdapter adapter;

    public RewardedLoadCallback(final AdmobAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // Built before the listener check, so the failure is logged even with no listeners.
        String errorMessage = adapter.buildErrorMessage(loadAdError);
        AppLogger.debugFormat("[AdmobAdapter->loadRewardAd->onRewardedAdFailedToLoad->adId->%s->errorCode=%s", adapter.rewardAdId, errorMessage);
        Set<AdEventListener> listeners = adapter.listenerMap.get("reward");
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onAdFailedToLoad(adapter.rewardAdId, errorMessage);
            }
        }

    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        super.onAdLoaded(rewardedAd);
        // Cached first, so a listener can call showRewardAd from inside its onAdLoaded.
        AdCache.getInstance().addAd("reward", adapter.rewardAdId, rewardedAd);
        AppLogger.debugFormat("[AdmobAdapter->loadRewardAd->onRewardedAdLoaded->adId->%s", adapter.rewardAdId);
        Set<AdEventListener> listeners = adapter.listenerMap.get("reward");
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onAdLoaded(adapter.rewardAdId);
            }
        }
    }
}
