// Stand-in for Facebook Audience Network's AdOptionsView: a native ad's ad-choices icon.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout layout) {
        super(context);
    }

    /**
     * Only sets a minimum size; no ad-choices icon is drawn.
     */
    public void setIconSizeDp(int dp) {
        int px = Math.round(dp * getResources().getDisplayMetrics().density);
        setMinimumWidth(px);
        setMinimumHeight(px);
    }
}
