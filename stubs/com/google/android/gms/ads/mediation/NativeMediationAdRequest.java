// Stand-in for AdMob's NativeMediationAdRequest: the native request a plug-in is asked to fill.
package com.google.android.gms.ads.mediation;

public interface NativeMediationAdRequest extends MediationAdRequest {
}
