// Stand-in for AdMob's ResponseInfo: what served a loaded ad.
package com.google.android.gms.ads;

public class ResponseInfo {
    /** Every ad here is served by the stand-in itself, with no mediation adapter. */
    public String getMediationAdapterClassName() {
        return MobileAds.class.getName();
    }
}
