package com.velberia.renvavo.melvotor;

import android.app.Activity;
import android.view.ViewGroup;

import ad.sdk.AdEventListener;

/**
 * Public operations of a delegate that loads and shows ads by placement id.
 */
public interface IMelvoTorDelegatePublicListener {

    void loadAd(final Activity activity, String mPlacementId, final AdEventListener listener);

    /**
     * 展示广告
     */
    void showAd(final Activity activity, final String mPlacementId, final AdEventListener listener);

    /**
     * 设置监听
     */
    void setAdListener(String mPlacementId, AdEventListener mAdEventListener);

    /**
     * 广告是否加载完成
     */
    boolean isAdReady(final Activity activity);

    /**
     * 加载banner广告
     */
    boolean showBannerAd(final Activity activity, int gravity, ViewGroup mRoot);

    /**
     * 加载原生广告
     */
    boolean showNativeAd(final Activity activity, ViewGroup mRoot);

    /**
     * @param mPlacementId 广告位
     * @return 是否准备好奖励广告
     */
    boolean isPlacementReady(final Activity activity, final String mPlacementId);

    void loadInterstitialAd(final Activity activity, String mPlacementId, AdEventListener mAdEventListener);

    void showInterstitialAd(final Activity activity, String mPlacementId, final AdEventListener listener);

    /**
     * Takes no placement id, unlike isPlacementReady.
     */
    boolean isInterstitialReady(final Activity activity);

    /**
     * Forwarded from the host Activity's lifecycle.
     */
    void onPause(final Activity activity);

    void onResume(final Activity activity);

    void onDestroy(final Activity activity);
}
