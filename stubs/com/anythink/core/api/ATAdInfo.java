// Stand-in for TopOn's ATAdInfo: which placement an ad event is about.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    /** The stand-in is the one ad source of every placement. */
    public String getAdsourceId() {
        // Here this is the placement id; TopOn gives the ad source's own id.
        return placementId;
    }

    public String getAdNetworkType() {
        return "stand-in";
    }
}
