// Stand-in for TopOn's NativeAd: a loaded native ad, drawn by the app's renderer, whose texts come from its placement id.
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

public class NativeAd {
    private final String placementId;
    private final CustomNativeAd ad;
    private ATNativeEventListener listener;
    private boolean impressed;

    NativeAd(String placementId) {
        this.placementId = placementId;
        ad = new PlacementAd(placementId);
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    /** The stand-in's ads have no close button of their own, so none is ever clicked. */
    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
    }

    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        // The network type is always 0 here; TopOn passes the id of the network that filled the
        // ad.
        View content = renderer.createView(view.getContext(), 0);
        renderer.renderAdView(content, ad);
        view.removeAllViews();
        view.addView(content);
    }

    /** The click views report clicks; the first prepare counts the one impression. */
    public void prepare(ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        ATAdInfo info = new ATAdInfo(placementId);
        ad.clickReporter = () -> listener.onAdClicked(view, info);
        ad.prepare(view, clickViews, layoutParams);
        if (impressed) return;
        impressed = true;
        // Reported as soon as the ad is prepared, whether or not it is on screen; TopOn waits for
        // the ad to be shown.
        ATSDK.post(() -> listener.onAdImpressed(view, info));
    }

    private static class PlacementAd extends CustomNativeAd {
        private final String placementId;

        PlacementAd(String placementId) {
            this.placementId = placementId;
        }

        @Override
        public String getTitle() {
            return placementId;
        }

        @Override
        public String getDescriptionText() {
            return "Ad for " + placementId;
        }

        @Override
        public String getCallToActionText() {
            return "Open";
        }
    }
}
