package com.velberia.renvavo.melvotor.offline;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

import xlfj.internal.dynamicloading.IXNativeAd;

/**
 * Forward the native ad events back to the mediation SDK.
 */
public class ClickAdAdmobCustomNativeForwarder implements IXNativeAd.NativeAdListener {

    /**
     * The AdMob listener that receives every event this forwarder gets from the IXNativeAd.
     */
    private CustomEventNativeListener mCustomEventNativeListener;
    IXNativeAd mNativeAd;
    private Context context;

    public ClickAdAdmobCustomNativeForwarder(Context context, CustomEventNativeListener customEventNativeListener, IXNativeAd nativeAd) {
        mCustomEventNativeListener = customEventNativeListener;
        mNativeAd = nativeAd;
        this.context = context;
    }

    @Override
    public void onAdClicked() {
        mCustomEventNativeListener.onAdClicked();
    }

    @Override
    public void onAdLoaded() {
        // The mapper reads every asset from the NativeAdBase, so a load without one is reported to
        // AdMob as an internal error.
        if (mNativeAd.getNativeAdBase() == null) {
            mCustomEventNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }
        mCustomEventNativeListener.onAdLoaded(new ClickAdAdmobUnifiedNativeAdMapper(context, mNativeAd));
    }

    @Override
    public void onError(int errorCode) {
        mCustomEventNativeListener.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onLoggingImpression() {
        mCustomEventNativeListener.onAdImpression();
    }

}
