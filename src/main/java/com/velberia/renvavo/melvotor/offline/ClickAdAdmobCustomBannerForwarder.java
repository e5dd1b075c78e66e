/*
 * Relays the callbacks of one IXBannerAd to an AdMob custom-event banner listener. The banner
 * passed in at construction is handed to the listener as the loaded view, a logged impression is
 * reported as the ad opening, and every error code is passed on unchanged as a load failure.
 */
package com.velberia.renvavo.melvotor.offline;

import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import xlfj.internal.dynamicloading.IXBannerAd;

import ad.report.AppLogger;

public class ClickAdAdmobCustomBannerForwarder implements IXBannerAd.AdListener {

  private CustomEventBannerListener mBannerListener;
  private IXBannerAd mBannerAd;

  /**
   * Creates a new ClickAdAdmobCustomBannerForwarder with a CustomEventBannerListener to
   * forward the callbacks to when the underlying banner ad succeeds in loading or fails to load.
   */
  public ClickAdAdmobCustomBannerForwarder(CustomEventBannerListener listener,
      IXBannerAd bannerAd) {
    this.mBannerListener = listener;
    this.mBannerAd = bannerAd;
  }

  @Override
  public void onLoggingImpression() {
    // AdMob is told the ad opened when the banner logs an impression, not when it is clicked.
    mBannerListener.onAdOpened();
  }

  @Override
  public void onAdLoaded() {
    AppLogger.debug("[ClickAdAdmobCustomBannerForwarder->SampleCustomEventBanner->onAdLoaded");
    mBannerListener.onAdLoaded(mBannerAd);
  }

  @Override
  public void onAdClicked() {
    AppLogger.debug("[ClickAdAdmobCustomBannerForwarder->SampleCustomEventBanner->onAdClicked");
    mBannerListener.onAdClicked();
  }

  @Override
  public void onError(int errorCode) {
    AppLogger.debugFormat("[ClickAdAdmobCustomBannerForwarder->SampleCustomEventBanner->onError->=%d",errorCode);
    mBannerListener.onAdFailedToLoad(errorCode);
  }
}
