/*
 * Contract for an ad delegate that loads, shows and checks readiness of full-screen ads by
 * placement id, has separate interstitial methods, puts banner and native ads into a caller's
 * container and takes activity lifecycle calls. Load and show of full-screen ads report through an
 * AdEventListener, while the banner, native and readiness methods return booleans.
 */
package com.velberia.renvavo.melvotor;

import android.app.Activity;
import android.view.ViewGroup;

import ad.sdk.AdEventListener;

public interface IMelvoTorDelegatePublicListener {

    /**
     * Takes its listener per call, while setAdListener binds one per ad type string.
     */
    void loadAd(final Activity activity, String placementId, final AdEventListener listener);

    /**
     * 展示广告
     */
    void showAd(final Activity activity, final String placementId, final AdEventListener listener);

    /**
     * 设置监听
     */
    void setAdListener(String adType, AdEventListener listener);

    /**
     * 广告是否加载完成
     */
    boolean isAdReady(final Activity activity);

    /**
     * 加载banner广告
     */
    boolean showBannerAd(final Activity activity, int gravity, ViewGroup container);

    /**
     * 加载原生广告
     */
    boolean showNativeAd(final Activity activity, ViewGroup container);

    /**
     * @param placementId 广告位
     * @return 是否准备好奖励广告
     */
    boolean isPlacementReady(final Activity activity, final String placementId);

    void loadInterstitialAd(final Activity activity, String placementId, AdEventListener listener);

    void showInterstitialAd(final Activity activity, String placementId, final AdEventListener listener);

    boolean isInterstitialReady(final Activity activity);

    void onPause(final Activity activity);

    void onResume(final Activity activity);

    void onDestroy(final Activity activity);
}
