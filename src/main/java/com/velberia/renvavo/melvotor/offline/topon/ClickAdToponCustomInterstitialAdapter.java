/*
 * Loads an interstitial from Mod for TopOn. loadCustomNetworkAd checks the "click_id" index and
 * Mod readiness, then posts the actual creation and load through AdMessenger, so the ad field is
 * filled later, when that Runnable runs. The anonymous listener forwards load, error, click,
 * display and close events to TopOn's listeners. It caches the ad under "interstitial" in AdCache
 * on load and removes it on close. show reads the ad from that cache, while isAdReady reads the
 * field.
 */
package com.velberia.renvavo.melvotor.offline.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.velberia.renvavo.melvotor.offline.WatchDogInfo;

import java.util.Map;

import xlfj.internal.dynamicloading.IXInterstitialAd;
import xlfj.internal.dynamicloading.Mod;

import melvotor.cache.AdCache;

import ad.report.AppLogger;
import ad.report.AdReporter;

import app.ads.AdIndexParser;

import app.util.AdMessenger;

public class ClickAdToponCustomInterstitialAdapter extends CustomInterstitialAdapter {
    /**
     * Each event checks the TopOn listener it uses for null; close clears the cache entry after
     * TopOn has been told.
     */
    private IXInterstitialAd.AdListener mAdListener = new IXInterstitialAd.AdListener() {
        @Override
        public void onAdLoaded() {
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
            // The cache entry, not the field, is what show later displays.
            AdCache.getInstance().addClickAd("interstitial", mInterstitialAd);
        }

        @Override
        public void onError(int errorCode) {
            if (mLoadListener != null) {
                // The code becomes the error code string with an empty message, so code 3 reaches
                // TopOn as "3".
                mLoadListener.onAdLoadError("" + errorCode, "");
            }
        }

        @Override
        public void onAdClicked() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClicked();
            }
        }

        @Override
        public void onAdDisplayed() {

            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdShow();
            }
        }

        @Override
        public void onAdClosed() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClose();
            }
            // After close, show finds no cached ad until another load completes, even though
            // mInterstitialAd still holds the closed ad.
            AdCache.getInstance().removeClickAd("interstitial");
        }
    };

    private IXInterstitialAd mInterstitialAd;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        AppLogger.debug("[ClickAdToponCustomInterstitialAdapter->requestInterstitialAd->ClickAd");
        // A missing "click_id" key gets its own message; a value that is not a String fails the
        // cast below.
        if (serverExtra.containsKey("click_id")) {
            String index = (String) serverExtra.get("click_id");
            // An empty or invalid index, or Mod not being ready, reports a load error, as a
            // missing key does.
            if (TextUtils.isEmpty(index)) {
                AdReporter.logPair(WatchDogInfo.TYPE_IXAD.IXAD_INTERSTITIAL, "ixad load no index");
                AppLogger.debug("[ClickAdToponCustomInterstitialAdapter->requestInterstitialAd->ixad load no index");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "ixad load no index");
                }
                return;
            }
            // Declared final so the posted Runnable can capture it.
            final int adIndex = AdIndexParser.parseIndex(index);
            if (adIndex == AdIndexParser.INVALID_INDEX) {
                AppLogger.debug("[ClickAdToponCustomInterstitialAdapter->requestInterstitialAd->ixad load index error");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "ixad load index error");
                }
                return;
            }
            AppLogger.debugFormat("[ClickAdToponCustomInterstitialAdapter->requestInterstitialAd->load dex is->%d", adIndex);
            if (!Mod.isReady()) {
                AdReporter.logPair(WatchDogInfo.TYPE_IXAD.IXAD_INTERSTITIAL, "ixad no ready");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "ixad no ready");
                }
                return;
            }
            // Everything inside runs later, so loadCustomNetworkAd returns before the ad exists;
            // each run overwrites mInterstitialAd with a new ad.
            AdMessenger.post(new Runnable() {
                @Override
                public void run() {
                    mInterstitialAd = Mod.getInterstitialAd(adIndex);
                    // The listener is set before loadAd so the load's events reach mAdListener.
                    mInterstitialAd.setAdListener(mAdListener);
                    mInterstitialAd.loadAd();
                    AppLogger.debug("[ClickAdToponCustomInterstitialAdapter->requestInterstitialAd->ClickAd->start load");
                }
            });
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "requestInterstitialAd clickad index is empty.");
            }
        }
    }

    @Override
    public void show(Activity activity) {
        // The key is shared through the AdCache singleton, so this shows whichever interstitial
        // was cached last; nothing is shown if none is cached or it is not loaded.
        IXInterstitialAd ixInterstitialAd = (IXInterstitialAd) AdCache.getInstance().getClickAd("interstitial");
        if (ixInterstitialAd != null && ixInterstitialAd.isAdLoaded()) {
            ixInterstitialAd.showAd();
        }
    }

    @Override
    public boolean isAdReady() {
        // This reads mInterstitialAd, which is only set once the posted Runnable has run; until
        // then the ad is not ready.
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }


    @Override
    public void destory() {
    }


    @Override
    public String getNetworkName() {
        return "ixad";
    }

    @Override
    public String getNetworkSDKVersion() {
        // A fixed SDK version of "1.0.0" is reported, with an empty placement id below.
        return "1.0.0";
    }

    @Override
    public String getNetworkPlacementId() {
        return "";
    }
}
