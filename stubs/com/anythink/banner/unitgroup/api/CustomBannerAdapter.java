// Stand-in for TopOn's CustomBannerAdapter: a custom network's banner plug-in.
package com.anythink.banner.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomBannerAdapter extends ATBaseAdAdapter {
    /** Set by TopOn's mediation, which the stand-in does not run: null here. */
    protected EventListener mImpressionEventListener;

    public abstract View getBannerView();

    public interface EventListener {
        void onBannerAdClicked();

        void onBannerAdShow();
    }
}
