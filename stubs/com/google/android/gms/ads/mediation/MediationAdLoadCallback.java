// Stand-in for AdMob's MediationAdLoadCallback: a plug-in's load result, answered with the ad's event callback.
package com.google.android.gms.ads.mediation;

public interface MediationAdLoadCallback<A, C> {
    C onSuccess(A ad);

    void onFailure(String error);
}
