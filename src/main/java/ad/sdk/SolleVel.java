package ad.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.velberia.renvavo.melvotor.IAdLoadListener;

/**
 * Load methods report through the given IAdLoadListener. Show methods return a boolean for whether
 * the ad was displayed.
 */
public interface SolleVel {
    //广告加载(banner、原生、激励视频、插屏)
    void loadRewardAd(Activity activity, String positionId, IAdLoadListener adLoadListener, String unitsId);

    void loadInterstitialAd(Activity activity, String positionId, IAdLoadListener adLoadListener, String unitsId);

    void loadNativeAd(Activity activity, String positionId, IAdLoadListener adLoadListener, String unitsId);

    void loadBannerAd(Activity activity, String positionId, IAdLoadListener adLoadListener, String unitsId);

    //广告展示(banner、原生、激励视频、插屏)
    boolean showRewardAd(Activity activity, String positionId);

    boolean showInterstitialAd(Activity activity, String positionId);

    boolean showNativeAd(Activity activity, ViewGroup parentView, String positionId);

    /**
     * The banner width is given in dp, not pixels.
     */
    boolean showBannerAd(Activity activity, int screenWidthDp, ViewGroup parentView, String positionId);

    /**
     * 是否有可展示的广告
     */
    boolean isAdReady(Activity activity, String positionId, String unitsId);

    /**
     * Lifecycle hooks that are forwarded from the hosting activity.
     */
    void onPause(Activity activity);
    void onResume(Activity activity);
    void onDestroy(Activity activity);
    /**
     * Listeners are registered per ad type and position id.
     */
    void registerListenerByAdType(String type, IAdLoadListener listener, String positionId);

}
