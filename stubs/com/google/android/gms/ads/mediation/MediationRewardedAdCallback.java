// Stand-in for AdMob's MediationRewardedAdCallback: a plug-in's rewarded ad events.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback {
    void onAdOpened();

    void reportAdClicked();

    void onUserEarnedReward(RewardItem rewardItem);

    void onAdClosed();
}
