// Stand-in for TopOn's CustomInterstitialAdapter: a custom network's interstitial plug-in.
package com.anythink.interstitial.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomInterstitialAdapter extends ATBaseAdAdapter {
    /** Set by TopOn's mediation, which the stand-in does not run: null here. */
    protected EventListener mImpressListener;

    public abstract void show(Activity activity);

    public abstract boolean isAdReady();

    public interface EventListener {
        void onInterstitialAdClicked();

        void onInterstitialAdShow();

        void onInterstitialAdClose();
    }
}
