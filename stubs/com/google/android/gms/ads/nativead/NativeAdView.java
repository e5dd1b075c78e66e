// Stand-in for AdMob's NativeAdView: the frame a native ad is shown in, whose asset views report clicks.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        // Each call appends, unlike AdMob, where setting an asset again replaces its earlier view.
        assetViews.add(view);
    }

    public void setBodyView(View view) {
        assetViews.add(view);
    }

    public void setCallToActionView(View view) {
        assetViews.add(view);
    }

    /** Shows the ad in this view: its asset views report clicks, and it counts an impression. */
    public void setNativeAd(NativeAd nativeAd) {
        for (View view : assetViews) {
            view.setOnClickListener(v -> nativeAd.recordClick());
        }
        nativeAd.recordImpression();
    }
}
