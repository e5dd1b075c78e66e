/*
 * Relays the callbacks of an IXInterstitialAd to an AdMob custom-event interstitial listener one
 * for one, mapping display to onAdOpened and any error to onAdFailedToLoad with the same code.
 * Unlike the adapter's nested class of the same name, it neither adds to nor removes from AdCache.
 */
package com.velberia.renvavo.melvotor.offline;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import xlfj.internal.dynamicloading.IXInterstitialAd;

import ad.report.AppLogger;

public class ClickAdAdmobCustomInterstitialForwarder implements IXInterstitialAd.AdListener {

  private CustomEventInterstitialListener mInterstitialListener;

  public ClickAdAdmobCustomInterstitialForwarder(CustomEventInterstitialListener listener) {
    this.mInterstitialListener = listener;
  }

  @Override
  public void onAdLoaded() {
    AppLogger.debug("[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onAdLoaded");
    mInterstitialListener.onAdLoaded();
  }

  @Override
  public void onAdClosed() {
    AppLogger.debug("[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onAdClosed");
    mInterstitialListener.onAdClosed();
  }

  @Override
  public void onError(int errorCode) {
    AppLogger.debugFormat("[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onError->=%d",errorCode);
    // Errors are passed on as load failures whenever they arrive, with no check of whether the ad
    // had already loaded.
    mInterstitialListener.onAdFailedToLoad(errorCode);
  }

  @Override
  public void onAdDisplayed() {
    AppLogger.debug("[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onAdDisplayed");
    mInterstitialListener.onAdOpened();
  }

  @Override
  public void onAdClicked() {
    AppLogger.debug("[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onAdClicked");
    mInterstitialListener.onAdClicked();
  }
}
