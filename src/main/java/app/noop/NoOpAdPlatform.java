/*
 * Implements the ad delegate and public listener interfaces with methods that do nothing and keep
 * no state. Initialization only writes a debug log entry, the lifecycle, load and show calls
 * return at once, and every readiness or show query returns false. Callers therefore always see
 * ads as unavailable. Listeners passed in are never called back, so code waiting on a load or show
 * callback from this class gets none.
 */
package app.noop;

import android.app.Activity;
import android.view.ViewGroup;

import ad.sdk.AdEventListener;
import ad.sdk.MelvoTorDelegate;

import com.velberia.renvavo.melvotor.IMelvoTorDelegatePublicListener;

import ad.report.AppLogger;

public class NoOpAdPlatform implements MelvoTorDelegate, IMelvoTorDelegatePublicListener {

    @Override
    public void initAd(Activity activity, String platformId) {
        // The only side effect of initialization; no platform is set up, so later readiness checks
        // still report nothing ready.
        AppLogger.debug("");
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void loadAd(Activity activity, String adId, AdEventListener listener) {
    }

    @Override
    public void showAd(Activity activity, String adId, AdEventListener listener) {
    }

    @Override
    public void setAdListener(String adId, AdEventListener listener) {
    }

    @Override
    public boolean isAdReady(Activity activity) {
        // Always false, so a caller that checks readiness before showing never reaches a show
        // call.
        return false;
    }

    @Override
    public boolean showBannerAd(Activity activity, int gravity, ViewGroup container) {
        // False tells the caller no banner was placed; the container is left unchanged.
        return false;
    }

    @Override
    public boolean showNativeAd(Activity activity, ViewGroup container) {
        return false;
    }


    @Override
    public boolean isPlacementReady(final Activity activity, final String adId) {
        return false;
    }


    /**
     * The listener is dropped here, so no load-success or load-failure callback ever arrives.
     */
    @Override
    public void loadInterstitialAd(Activity activity, String adId, AdEventListener listener) {
    }

    @Override
    public void showInterstitialAd(Activity activity, String adId, AdEventListener listener) {
    }

    @Override
    public boolean isInterstitialReady(Activity activity) {
        return false;
    }

    @Override
    public void loadRewardAd(Activity activity, String adId, AdEventListener listener) {
    }

    @Override
    public void loadBannerAd(Activity activity, String adId, AdEventListener listener) {
    }

    @Override
    public void loadNativeAd(Activity activity, String adId, AdEventListener listener) {
    }

    /**
     * Returns false for any ad type string, including unknown or null ones.
     */
    @Override
    public boolean isAdReady(Activity activity, String adType) {
        return false;
    }

    @Override
    public boolean showRewardAd(Activity activity) {
        return false;
    }

    /**
     * Unlike the overload that takes an ad id and listener, this one reports through its return
     * value, which is always false.
     */
    @Override
    public boolean showInterstitialAd(Activity activity) {
        return false;
    }
}
