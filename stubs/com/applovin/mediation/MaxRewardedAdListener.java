// Stand-in for AppLovin's MaxRewardedAdListener: a MAX ad's events and its reward.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
