/*
 * Relays the SDK's reward-earned event for a rewarded ad shown by showRewardAd to the "reward"
 * listeners; showRewardAd creates a new instance for each show.
 */
package ad.renvavo;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.Set;

import ad.report.AppLogger;
import ad.sdk.AdEventListener;

/**
 * Callback for listening rewarding the user.
 */

public class UserRewardListener implements OnUserEarnedRewardListener {
    public final AdmobAdapter adapter;

    public UserRewardListener(final AdmobAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // The reward type and amount are only logged; listeners receive an empty string, so they
        // get no amount through this path.
        AppLogger.debugFormat("[AdmobAdapter->showRewardAd->onUserEarnedReward->%s->%d", rewardItem.getType(), rewardItem.getAmount());
        Set<AdEventListener> listeners = adapter.listenerMap.get("reward");
        if(CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for(AdEventListener listener : listeners) {
            if(listener != null) {
                listener.onUserEarnedReward("");
            }
        }
    }
}
