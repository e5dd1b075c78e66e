// Stand-in for AppLovin's MaxReward: the reward a rewarded ad grants.
package com.applovin.mediation;

public class MaxReward {
}
