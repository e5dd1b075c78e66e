/*
 * Handles show-time events for rewarded ads once showRewardAd has attached this callback, and
 * forwards them to the "reward" listeners. Dismissal and show failure both clear the "reward"
 * cache entry, even when there are no listeners; the opened event leaves it in place. The reward
 * itself arrives separately through UserRewardListener.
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
 * Fullscreen callback for Rewarded ads.
 */

public class RewardFullScreenCallback extends FullScreenContentCallback {
    public final AdmobAdapter adapter;

    public RewardFullScreenCallback(final AdmobAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        AppLogger.debug("[AdmobAdapter->showRewardAd->onRewardedAdClosed");
        Set<AdEventListener> listeners = adapter.listenerMap.get("reward");
        if(CollectionUtils.isEmpty(listeners)) {
            // The entry is cleared even with no listeners, so a dismissed rewarded ad is not shown
            // twice from the cache.
            AdCache.getInstance().removeCache("reward");
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onAdClosed("");
            }
        }
        // Removed after the listeners have been told, so the entry is still present during their
        // onAdClosed.
        AdCache.getInstance().removeCache("reward");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // The show error goes through buildErrorMessage, so its text also begins with
        // "LoadAdError".
        String errorMessage = adapter.buildErrorMessage(adError);
        AppLogger.debugFormat("[AdmobAdapter->showRewardAd->onRewardedAdFailedToShow->loadCause:%s", errorMessage);
        Set<AdEventListener> listeners = adapter.listenerMap.get("reward");
        if(CollectionUtils.isEmpty(listeners)) {
            AdCache.getInstance().removeCache("reward");
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onAdFailedToShow(errorMessage);
            }
        }
        AdCache.getInstance().removeCache("reward");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        AppLogger.debug("[AdmobAdapter->showRewardAd->onRewardedAdOpened");
        // Opening leaves the cache entry; only dismissal or failure removes it.
        Set<AdEventListener> listeners = adapter.listenerMap.get("reward");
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
