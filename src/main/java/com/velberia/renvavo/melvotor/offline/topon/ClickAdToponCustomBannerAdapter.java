/*
 * Banner loading is split in two. loadCustomNetworkAd validates the index, checks Mod and starts
 * the load, while an anonymous listener turns the banner's events into TopOn callbacks. A loaded
 * banner goes into the shared AdCache under "banner", and getBannerView reads it from there rather
 * than from the field; the first logged impression removes that entry again. Every failure path
 * reports to mLoadListener when it is set, with an empty error code and a text reason.
 */
package com.velberia.renvavo.melvotor.offline.topon;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.velberia.renvavo.melvotor.offline.WatchDogInfo;

import java.util.Map;

import xlfj.internal.dynamicloading.AdSize;
import xlfj.internal.dynamicloading.IXBannerAd;
import xlfj.internal.dynamicloading.Mod;

import melvotor.cache.AdCache;

import ad.report.AppLogger;
import ad.report.AdReporter;

import app.ads.AdIndexParser;

/**
 * TopOn banner adapter. It reads the ad index from "click_id" in serverExtra and loads a 320x50
 * IXBannerAd through Mod.
 */
public class ClickAdToponCustomBannerAdapter extends CustomBannerAdapter {
    /**
     * Reads mBannerAd, mLoadListener and mImpressionEventListener at the moment each event
     * arrives, checking each listener for null before use.
     */
    private IXBannerAd.AdListener mAdListener = new IXBannerAd.AdListener() {
        @Override
        public void onAdLoaded() {
            if (mLoadListener != null) {
                // TopOn is notified before the banner is cached, so the cache holds the banner
                // only after onAdCacheLoaded returns.
                mLoadListener.onAdCacheLoaded();
            }
            AdCache.getInstance().addClickAd("banner", mBannerAd);
        }

        @Override
        public void onError(int errorCode) {
            if (mLoadListener != null) {
                // The numeric code becomes the error code string with an empty message, so code 2
                // arrives as "2".
                mLoadListener.onAdLoadError("" + errorCode, "");
            }
        }

        @Override
        public void onAdClicked() {
            if (mImpressionEventListener != null) {
                mImpressionEventListener.onBannerAdClicked();
            }
        }

        @Override
        public void onLoggingImpression() {
            if (mImpressionEventListener != null) {
                mImpressionEventListener.onBannerAdShow();
            }
            // After the first impression the cache entry is gone, and getBannerView returns null
            // from then on until the next load caches a banner.
            AdCache.getInstance().removeClickAd("banner");
        }
    };

    /**
     * This adapter's banner, which its own listener caches on load; each load replaces it.
     */
    private IXBannerAd mBannerAd;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // The "click_id" value is cast to String, so a value of any other type throws
        // ClassCastException here.
        if (serverExtra.containsKey("click_id")) {
            String index = (String) serverExtra.get("click_id");
            // An empty or invalid index, Mod not being ready, or no banner from Mod reports a
            // load error, as a missing key does.
            if (TextUtils.isEmpty(index)) {
                AdReporter.logPair(WatchDogInfo.TYPE_IXAD.IXAD_BANNER, "ixad load no index");
                AppLogger.debug("[ClickAdToponCustomBannerAdapter->requestBannerAd->ixad load no index");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "ixad load no index");
                }
                return;
            }
            int adIndex = AdIndexParser.parseIndex(index);
            if (adIndex == AdIndexParser.INVALID_INDEX) {
                AppLogger.debug("[ClickAdToponCustomBannerAdapter->requestBannerAd->ixad load index error");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "ixad load index error");
                }
                return;
            }
            AppLogger.debugFormat("[ClickAdToponCustomBannerAdapter->requestBannerAd->load dex is->%d", adIndex);
            // Mod must report ready before a banner is requested; otherwise the load fails with
            // "ixad no ready".
            if (!Mod.isReady()) {
                AdReporter.logPair(WatchDogInfo.TYPE_IXAD.IXAD_BANNER, "ixad no ready");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "ixad no ready");
                }
                return;
            }
            // The field is assigned before the null check, so a null result also replaces any
            // earlier banner held by this adapter.
            mBannerAd = Mod.getBannerAd(AdSize.BANNER_320_50, adIndex);
            if (mBannerAd != null) {
                // The listener is set before loadAd so the load's events reach mAdListener.
                mBannerAd.setAdListener(mAdListener);
                mBannerAd.loadAd();
                AppLogger.debug("[ClickAdToponCustomBannerAdapter->requestBannerAd->ClickAd->start load");
            } else if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "getBannerAd fail mBannerAd is null");
            }
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "requestBannerAd clickad index is empty.");
            }
        }
    }

    @Override
    public View getBannerView() {
        // The cached object is cast to View; the result is null when no banner is cached.
        return (View) AdCache.getInstance().getClickAd("banner");
    }

    @Override
    public String getNetworkName() {
        return "ixad";
    }

    /**
     * Nothing is released here; the cache entry is cleared only by an impression.
     */
    @Override
    public void destory() {
    }

    @Override
    public String getNetworkSDKVersion() {
        // Both the SDK version and the placement id are reported as empty strings.
        return "";
    }

    @Override
    public String getNetworkPlacementId() {
        return "";
    }
}
