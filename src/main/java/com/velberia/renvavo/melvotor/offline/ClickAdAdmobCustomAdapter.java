/*
 * Bridges AdMob mediation to ad objects supplied by Mod for the interstitial, banner and native
 * formats, and hands rewarded loads to a separate loader. Each request method first checks
 * Mod.isReady, then turns the server parameter into an index with AdIndexParser, and reports a
 * load failure to the AdMob listener if either step fails. Otherwise it takes the ad for that
 * index from Mod, attaches a forwarder that relays the ad's callbacks to the AdMob listener, and
 * starts loading. A loaded interstitial is kept in AdCache under "interstitial" so
 * showInterstitial can find it later, and closing it removes that entry.
 */
package com.velberia.renvavo.melvotor.offline;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.ads.NativeAdBase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

import java.util.List;

import xlfj.internal.dynamicloading.IXBannerAd;
import xlfj.internal.dynamicloading.IXInterstitialAd;
import xlfj.internal.dynamicloading.IXNativeAd;
import xlfj.internal.dynamicloading.Mod;

import melvotor.cache.AdCache;

import ad.report.AppLogger;
import ad.report.AdReporter;

import app.ads.AdIndexParser;

/**
 * AdMob mediation adapter that serves each format from Mod, picking the ad by an index parsed from
 * the server parameter.
 */
public class ClickAdAdmobCustomAdapter extends Adapter
    implements CustomEventInterstitial, CustomEventBanner, CustomEventNative {
  /**
   * Each field holds the ad from the latest request of its format; a new request replaces it.
   */
  private IXInterstitialAd mInterstitialAd;
  /**
   * Static, so this one banner reference is shared by every adapter instance.
   */
  private static IXBannerAd mBannerAd;
  private IXNativeAd mNativeAd;

  @Override
  public void requestInterstitialAd(Context context,
      CustomEventInterstitialListener customEventInterstitialListener, String serverParameter,
      MediationAdRequest mediationAdRequest, Bundle bundle) {
    AppLogger.debug("[ClickAdAdmobCustomAdapter->requestInterstitialAd->ClickAd");
    // On this path and on the index checks below, the request ends with a load failure.
    if (!Mod.isReady()) {
      AdReporter.logPair(WatchDogInfo.TYPE_IXAD.IXAD_INTERSTITIAL, "ixad no ready");
      customEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
      return;
    }
    int adIndex;
    // A null or empty serverParameter and an unparseable index both end the request, but only the
    // empty case is sent to AdReporter.
    if (!TextUtils.isEmpty(serverParameter)) {
      adIndex = AdIndexParser.parseIndex(serverParameter);
      if (adIndex == AdIndexParser.INVALID_INDEX) {
        AppLogger.debug("[ClickAdAdmobCustomAdapter->requestInterstitialAd->ixad load index error");
        customEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        return;
      } else {
        AppLogger.debugFormat("[ClickAdAdmobCustomAdapter->requestInterstitialAd->load dex is->%d",
            adIndex);
      }
    } else {
      AdReporter.logPair(WatchDogInfo.TYPE_IXAD.IXAD_INTERSTITIAL, "ixad load no index");
      AppLogger.debug("[ClickAdAdmobCustomAdapter->requestInterstitialAd->ixad load no index");
      customEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
      return;
    }
    mInterstitialAd = Mod.getInterstitialAd(adIndex);
    // This creates the nested forwarder declared at the bottom of this class, not the top-level
    // class of the same name, because a member class shadows a same-named class of the package;
    // only the nested one writes to AdCache.
    mInterstitialAd.setAdListener(new ClickAdAdmobCustomInterstitialForwarder(customEventInterstitialListener));
    // The result arrives later through the forwarder; this method returns without waiting for it.
    mInterstitialAd.loadAd();
    AppLogger.debug("[ClickAdAdmobCustomAdapter->requestInterstitialAd->start load");
  }

  @Override
  public void requestBannerAd(Context context,
      CustomEventBannerListener customEventBannerListener, String serverParameter, AdSize adSize,
      MediationAdRequest mediationAdRequest, Bundle bundle) {
    AppLogger.debug("[ClickAdAdmobCustomAdapter->requestBannerAd");
    // Same readiness and index checks and error codes as the interstitial path, reported under the
    // banner type.
    if (!Mod.isReady()) {
      AdReporter.logPair(WatchDogInfo.TYPE_IXAD.IXAD_BANNER, "ixad no ready");
      AppLogger.debug("[ClickAdAdmobCustomAdapter->requestBannerAd->no ready");
      customEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
      return;
    }
    int adIndex;
    if (!TextUtils.isEmpty(serverParameter)) {
      adIndex = AdIndexParser.parseIndex(serverParameter);
      if (adIndex == AdIndexParser.INVALID_INDEX) {
        AppLogger.debug("[ClickAdAdmobCustomAdapter->requestBannerAd->ixad load index error");
        customEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        return;
      } else {
        AppLogger.debugFormat("[ClickAdAdmobCustomAdapter->requestBannerAd->load dex is->%d",
            adIndex);
      }
    } else {
      AdReporter.logPair(WatchDogInfo.TYPE_IXAD.IXAD_BANNER, "ixad load no index");
      AppLogger.debug("[ClickAdAdmobCustomAdapter->requestBannerAd->ixad load no index");
      customEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
      return;
    }
    // The banner size is fixed at 320 by 50 whatever adSize AdMob passes in.
    mBannerAd = Mod.getBannerAd(xlfj.internal.dynamicloading.AdSize.BANNER_320_50, adIndex);
    AppLogger.debug("[ClickAdAdmobCustomAdapter->requestBannerAd->getBannerAd");
    // A null from Mod is reported to AdReporter and ends the request with an internal-error
    // failure instead of a load.
    if (mBannerAd != null) {
      // The forwarder keeps the banner object so it can hand it to AdMob as the loaded view.
      mBannerAd.setAdListener(new ClickAdAdmobCustomBannerForwarder(customEventBannerListener, mBannerAd));
      mBannerAd.loadAd();
      AppLogger.debug("[ClickAdAdmobCustomAdapter->requestBannerAd->start load");
    } else {
      AdReporter.logPair(WatchDogInfo.TYPE_IXAD.IXAD_BANNER, "getBannerAd fail mBannerAd is null");
      AppLogger.debug("[ClickAdAdmobCustomAdapter->requestBannerAd->getBannerAd fail mBannerAd is null");
      customEventBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
    }
  }

  @Override
  public void requestNativeAd(Context context,
      CustomEventNativeListener customEventNativeListener, String serverParameter, NativeMediationAdRequest nativeMediationAdRequest, Bundle bundle) {
    AppLogger.debug("[ClickAdAdmobCustomAdapter->requestNativeAd");
    // Same readiness and index checks as the other formats, reported under the native type.
    if (!Mod.isReady()) {
      AdReporter.logPair(WatchDogInfo.TYPE_IXAD.IXAD_NATIVE, "ixad no ready");
      AppLogger.debug("[ClickAdAdmobCustomAdapter->requestNativeAd->no ready");
      customEventNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
      return;
    }
    int adIndex;
    if (!TextUtils.isEmpty(serverParameter)) {
      adIndex = AdIndexParser.parseIndex(serverParameter);
      if (adIndex == AdIndexParser.INVALID_INDEX) {
        AppLogger.debug("[ClickAdAdmobCustomAdapter->requestNativeAd->ixad load index error");
        customEventNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        return;
      } else {
        AppLogger.debugFormat("[ClickAdAdmobCustomAdapter->requestNativeAd->load dex is->%d",
            adIndex);
      }
    } else {
      AdReporter.logPair(WatchDogInfo.TYPE_IXAD.IXAD_NATIVE, "ixad load no index");
      AppLogger.debug("[ClickAdAdmobCustomAdapter->requestNativeAd->ixad load no index");
      customEventNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
      return;
    }
    mNativeAd = Mod.getNativeAd(adIndex);
    mNativeAd.setAdListener(
        new ClickAdAdmobCustomNativeForwarder(context, customEventNativeListener, mNativeAd));
    // The load config asks the Audience Network layer to cache every kind of media through
    // NativeAdBase.MediaCacheFlag.ALL.
    mNativeAd.loadAd(mNativeAd.getNativeAdLoadConfigBuilder()
        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).withPreloadedIconView(-1, -1));
    AppLogger.debug("[ClickAdAdmobCustomAdapter->requestNativeAd->start load");
  }

  @Override
  public void showInterstitial() {
    // The ad is read from AdCache, where the nested forwarder put it on load, not from
    // mInterstitialAd.
    IXInterstitialAd interstitialAd =
        (IXInterstitialAd) AdCache.getInstance().getClickAd("interstitial");
    // If nothing is cached or the cached ad has not finished loading, the call does nothing.
    if (null != interstitialAd && interstitialAd.isAdLoaded()) {
      interstitialAd.showAd();
    }
  }

  /**
   * The lifecycle hooks take no action for any format.
   */
  @Override
  public void onDestroy() {

  }

  @Override
  public void onPause() {

  }

  @Override
  public void onResume() {

  }

  @Override
  public void initialize(Context context,
      InitializationCompleteCallback initializationCompleteCallback,
      List<MediationConfiguration> mediationConfigurations) {
  }

  @Override
  public VersionInfo getSDKVersionInfo() {
    String versionInfo = "1.0.0";
    String[] splits = versionInfo.split("\\.");
    int major = Integer.parseInt(splits[0]);
    int minor = Integer.parseInt(splits[1]);
    int build = Integer.parseInt(splits[2]) * 100;
    // the version string may have only three parts
    if (splits.length > 3) {
      build += Integer.parseInt(splits[3]);
    }
    return new VersionInfo(major, minor, build);
  }

  @Override
  public VersionInfo getVersionInfo() {
    // Same parsing as getSDKVersionInfo on the same fixed string, so both report 1, 0, 0.
    String versionInfo = "1.0.0";
    String[] splits = versionInfo.split("\\.");
    int major = Integer.parseInt(splits[0]);
    int minor = Integer.parseInt(splits[1]);
    int build = Integer.parseInt(splits[2]) * 100;
    // the version string may have only three parts
    if (splits.length > 3) {
      build += Integer.parseInt(splits[3]);
    }
    return new VersionInfo(major, minor, build);
  }

  @Override
  public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
      MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
    // Past the ready check, loading and its callbacks are left to ClickAdAdmobCustomRewardedAdLoader.
    if (!Mod.isReady()) {
      AdReporter.logPair(WatchDogInfo.TYPE_IXAD.IXAD_REWARD, "ixad no ready");
      mediationAdLoadCallback.onFailure("ixad no ready");
      return;
    }
    // The loader receives both the configuration and the callback, so success and any later
    // failure are reported by it rather than by this method.
    ClickAdAdmobCustomRewardedAdLoader rewardedAdLoader =
        new ClickAdAdmobCustomRewardedAdLoader(mediationRewardedAdConfiguration,
            mediationAdLoadCallback);
    rewardedAdLoader.load();
  }

  /**
   * Relays interstitial callbacks to AdMob like the top-level class of the same name, and also
   * keeps the AdCache entry in step with the ad's lifetime.
   */
  public class ClickAdAdmobCustomInterstitialForwarder implements IXInterstitialAd.AdListener {

    private CustomEventInterstitialListener mInterstitialListener;

    public ClickAdAdmobCustomInterstitialForwarder(CustomEventInterstitialListener listener) {
      this.mInterstitialListener = listener;
    }

    @Override
    public void onAdLoaded() {
      AppLogger.debug(
          "[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onAdLoaded");
      // Cached before AdMob hears of the load, so a show request made in response to onAdLoaded
      // already finds the ad; what is cached is the enclosing adapter's mInterstitialAd as it
      // stands at this moment.
      AdCache.getInstance().addClickAd("interstitial", mInterstitialAd);
      mInterstitialListener.onAdLoaded();
    }

    @Override
    public void onAdClosed() {
      AppLogger.debug(
          "[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onAdClosed");
      mInterstitialListener.onAdClosed();
      // Removal comes after the listener call; from then on showInterstitial has nothing to show
      // until another load completes.
      AdCache.getInstance().removeClickAd("interstitial");
    }

    @Override
    public void onError(int errorCode) {
      AppLogger.debugFormat(
          "[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onError->=%d",
          errorCode);
      // Every error code from the ad is passed on unchanged as a load failure, whenever it
      // arrives.
      mInterstitialListener.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdDisplayed() {
      AppLogger.debug(
          "[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onAdDisplayed");
      // Display of the ad is reported to AdMob as the ad opening.
      mInterstitialListener.onAdOpened();
    }

    @Override
    public void onAdClicked() {
      AppLogger.debug(
          "[SampleCustomInterstitialEventForwarder->SampleCustomEventInterstitial->onAdClicked");
      mInterstitialListener.onAdClicked();
    }
  }
}
