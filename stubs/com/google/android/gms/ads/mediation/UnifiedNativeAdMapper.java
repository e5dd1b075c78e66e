// Stand-in for AdMob's UnifiedNativeAdMapper: a plug-in's native ad, as the assets AdMob's mediation shows.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;
import java.util.Map;

public class UnifiedNativeAdMapper {
    private String headline;
    private String body;
    private String callToAction;
    private String advertiser;
    private String store;
    private List<NativeAd.Image> images;
    private NativeAd.Image icon;
    private Double starRating;
    private View mediaView;
    private View adChoicesContent;
    private boolean hasVideoContent;
    private boolean overrideClickHandling;
    private Bundle extras;

    /**
     * Only images can be read back here; AdMob's mapper also has getters for every asset set here.
     */
    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setImages(List<NativeAd.Image> images) {
        this.images = images;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public void setIcon(NativeAd.Image icon) {
        this.icon = icon;
    }

    public void setStarRating(Double starRating) {
        this.starRating = starRating;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public void setAdChoicesContent(View adChoicesContent) {
        this.adChoicesContent = adChoicesContent;
    }

    public void setHasVideoContent(boolean hasVideoContent) {
        this.hasVideoContent = hasVideoContent;
    }

    public void setOverrideClickHandling(boolean overrideClickHandling) {
        this.overrideClickHandling = overrideClickHandling;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /** Called when the ad's views are shown; a plug-in that tracks them itself overrides it. */
    public void trackViews(View containerView, Map<String, View> clickableAssetViews, Map<String, View> nonClickableAssetViews) {
    }
}
