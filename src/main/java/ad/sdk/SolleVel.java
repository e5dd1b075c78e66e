/*
 * Sets the contract for an ad loader. It loads and shows reward, interstitial, native and banner
 * ads, checks readiness by ad type, registers listeners per type and forwards Activity lifecycle
 * events. Every load, show, readiness and registration call also takes a customMsg string, which
 * is passed along with the request.
 */
package ad.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.velberia.renvavo.melvotor.IAdLoadListener;

public interface SolleVel {
    //广告加载(banner、原生、激励视频、插屏)
    void loadRewardAd(Activity activity, String adId, IAdLoadListener adLoadListener, String customMsg);

    void loadInterstitialAd(Activity activity, String adId, IAdLoadListener adLoadListener, String customMsg);

    void loadNativeAd(Activity activity, String adId, IAdLoadListener adLoadListener, String customMsg);

    void loadBannerAd(Activity activity, String adId, IAdLoadListener adLoadListener, String customMsg);

    //广告展示(banner、原生、激励视频、插屏)
    boolean showRewardAd(Activity activity, String customMsg);

    boolean showInterstitialAd(Activity activity, String customMsg);

    boolean showNativeAd(Activity activity, ViewGroup container, String customMsg);

    /**
     * gravity is a Gravity value that places the banner.
     */
    boolean showBannerAd(Activity activity, int gravity, ViewGroup container, String customMsg);

    /**
     * 是否有可展示的广告
     */
    boolean isAdReady(Activity activity, String adType, String customMsg);

    /**
     * The lifecycle hooks take only the Activity and no customMsg, unlike the other calls.
     */
    void onPause(Activity activity);
    void onResume(Activity activity);
    void onDestroy(Activity activity);
    /**
     * Listeners are registered per ad type.
     */
    void registerListenerByAdType(String adType, IAdLoadListener listener, String customMsg);

}
