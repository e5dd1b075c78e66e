// Stand-in for AdMob's MediationRewardedAd: a rewarded ad loaded by a plug-in.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
    void showAd(Context context);
}
