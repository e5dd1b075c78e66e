// Stand-in for the "ixad" ad network's native ad: loads the module's ad at its index, which it carries as a Facebook native ad.
package xlfj.internal.dynamicloading;

import android.view.View;

import com.facebook.ads.NativeAdBase;

import java.util.ArrayList;
import java.util.List;

import xlfj.internal.view.MediaView;

public class IXNativeAd {
    private final int index;
    private NativeAdListener listener;
    private NativeAdBase nativeAdBase;
    private final List<View> clickViews = new ArrayList<>();

    IXNativeAd(int index) {
        this.index = index;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public NativeAdBase.NativeAdLoadConfigBuilder getNativeAdLoadConfigBuilder() {
        return new NativeAdBase.NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeAdBase.NativeAdLoadConfigBuilder config) {
        loadAd();
    }

    public void loadAd() {
        Mod.pick(index, ad -> {
            if (ad == null) {
                listener.onError(Mod.NO_FILL);
            } else {
                nativeAdBase = ad;
                listener.onAdLoaded();
            }
        });
    }

    /** The loaded ad; null before. */
    public NativeAdBase getNativeAdBase() {
        return nativeAdBase;
    }

    public String getAdHeadline() {
        return nativeAdBase.getAdHeadline();
    }

    public String getAdBodyText() {
        return nativeAdBase.getAdBodyText();
    }

    public String getAdCallToAction() {
        return nativeAdBase.getAdCallToAction();
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /** The click views report clicks; the ad has its impression when the view is first on screen. */
    public void registerViewForInteraction(View view, MediaView mediaView, View iconView, List<View> clickViews) {
        unregisterView();
        this.clickViews.addAll(clickViews);
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> listener.onAdClicked());
        }
        view.post(listener::onLoggingImpression);
    }

    public void unregisterView() {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(null);
        }
        clickViews.clear();
    }

    public interface NativeAdListener {
        void onAdLoaded();

        void onError(int errorCode);

        void onAdClicked();

        void onLoggingImpression();
    }
}
