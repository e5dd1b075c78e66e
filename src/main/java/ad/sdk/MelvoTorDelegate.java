package ad.sdk;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * An ad platform: setup by app id, then loads, readiness, shows and lifecycle calls by ad type.
 */
public interface MelvoTorDelegate {

    void initAd(Activity activity, String appId);

    void setAdListener(String adType, AdEventListener listener);

    void loadRewardAd(Activity activity, String adId, AdEventListener listener);
    void loadBannerAd(Activity activity, String adId, AdEventListener listener);
    void loadInterstitialAd(Activity activity, String adId, AdEventListener listener);
    void loadNativeAd(Activity activity, String adId, AdEventListener listener);

    /**
     * The launcher's native worker preloads through this; a network preloads by loading.
     */
    default void preloadAd(Activity activity, String adId, AdEventListener listener) {
        loadNativeAd(activity, adId, listener);
    }

    boolean isAdReady(Activity activity, String adType);

    boolean showRewardAd(Activity activity);
    boolean showInterstitialAd(Activity activity);
    boolean showNativeAd(Activity activity, ViewGroup container);
    boolean showBannerAd(Activity activity, int gravity, ViewGroup container);

    void onPause(Activity activity);
    void onResume(Activity activity);
    void onDestroy(Activity activity);
}
