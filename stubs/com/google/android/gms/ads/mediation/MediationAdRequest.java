// Stand-in for AdMob's MediationAdRequest: the request a plug-in is asked to fill.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
