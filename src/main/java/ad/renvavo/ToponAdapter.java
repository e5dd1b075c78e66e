/*
 * Adapts the AnyThink ad SDK to MelvoTorDelegate for four ad kinds: interstitial, banner, rewarded
 * video and native. Each load method stores the placement id and activity, registers the caller's
 * listener under a type key, builds a fresh SDK object and starts a request. The shared SDK
 * listener fields then put the loaded object into AdCache under the same key and forward events to
 * the listeners held for that key. Show methods read the object back from AdCache, so a show
 * succeeds only after the matching load callback has run. The keys "interstitial", "banner",
 * "reward" and "native" must match across registration, caching and dispatch.
 */
package ad.renvavo;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import melvotor.cache.AdCache;
import ad.sdk.AdEventListener;
import ad.sdk.MelvoTorDelegate;
import ad.report.AppLogger;
import app.ads.NativeAdRenderer;
import app.util.AppUtils;

/**
 * Holds the SDK object and placement id of the latest load of each kind; every new load overwrites
 * them, and the callbacks read these fields at the moment they fire.
 */
public class ToponAdapter implements MelvoTorDelegate {
    public ATNative atNative;
    public ATBannerView bannerView;
    public ATInterstitial interstitialAd;
    public ATRewardVideoAd rewardVideoAd;
    // <adType,listener>
    public Map<String, Set<AdEventListener>> listenersByType = new ConcurrentHashMap<>();
    /**
     * Load-success and load-failure callbacks report these stored ids, because those SDK callbacks
     * carry no ATAdInfo to take a placement id from.
     */
    public String nativeAdId, interstitialAdId, bannerAdId, rewardAdId;
    public Activity activity;

    @Override
    public void initAd(Activity activity, String initData) {
        // initData is two parts joined by '-', passed to ATSDK.init as app id and app key, e.g.
        // "id-key" gives "id" and "key"; with no '-' present, split[1] throws
        // ArrayIndexOutOfBoundsException, and any third part is ignored.
        String[] split = initData.split("-");
        // 初始化SDK
        ATSDK.init(activity, split[0], split[1]);
        // 测试开关（对外发包时一定要关闭）
        ATSDK.setNetworkLogDebug(true);
    }

    @Override
    public void setAdListener(String type, AdEventListener listener) {
        // Only registers under the single-listener rule of registerAdListener; no request is
        // started.
        registerAdListener(type, listener);
    }

    @Override
    public void loadInterstitialAd(Activity activity, String adId, AdEventListener listener) {
        interstitialAdId = adId;
        this.activity = activity;
        // Registration comes before load() so the set already holds the listener when the SDK
        // calls back.
        registerAdListener("interstitial", listener);
        interstitialAd = new ATInterstitial(activity, adId);
        // One shared listener serves every interstitial load; it reads interstitialAdId and
        // interstitialAd when each event arrives, not when the request was made.
        interstitialAd.setAdListener(interstitialListener);
        interstitialAd.load();
    }


    public ATInterstitialListener interstitialListener = new ATInterstitialListener() {
        @Override
        public void onInterstitialAdClicked(ATAdInfo adInfo) {
            AppLogger.debug("[ToponAdapter->loadInterstitialAd->onAdClicked");
            Set<AdEventListener> listeners = listenersByType.get("interstitial");
            // isEmpty treats a missing set and an empty set alike, so an event with no listener is
            // only logged.
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                // Click, show and close events report the placement id from the SDK's ad info
                // rather than the stored interstitialAdId.
                if (listener != null) listener.onAdClicked(adInfo.getTopOnPlacementId());
            }
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo adInfo) {
            AppLogger.debug("[ToponAdapter->loadInterstitialAd->onAdClosed");
            Set<AdEventListener> listeners = listenersByType.get("interstitial");
            // The cache entry is cleared on both paths, with or without listeners, so a closed
            // interstitial is not offered again by isAdReady or showInterstitialAd.
            if (CollectionUtils.isEmpty(listeners)) {
                AdCache.getInstance().removeCache("interstitial");
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdClosed(adInfo.getTopOnPlacementId());
            }
            AdCache.getInstance().removeCache("interstitial");
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo adInfo) {
            AppLogger.debug("[ToponAdapter->loadInterstitialAd->onAdOpened");
            Set<AdEventListener> listeners = listenersByType.get("interstitial");
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdOpened(adInfo.getTopOnPlacementId());
            }
        }

        @Override
        public void onInterstitialAdLoadFail(AdError adError) {
            AppLogger.debug("[ToponAdapter->loadInterstitialAd->onAdFailedToLoad->errorInfo=%s", adError.getFullErrorInfo());
            Set<AdEventListener> listeners = listenersByType.get("interstitial");
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                // Carries the stored id plus the SDK's full error text.
                if (listener != null) listener.onAdFailedToLoad(interstitialAdId, adError.getFullErrorInfo());
            }
        }

        // The ad is cached before listeners are told, so a listener that checks readiness or shows
        // the ad inside onAdLoaded already finds it.
        @Override
        public void onInterstitialAdLoaded() {
            // 缓存Ad
            AdCache.getInstance().addAd("interstitial", interstitialAdId, interstitialAd);
            AppLogger.debug("[ToponAdapter->loadInterstitialAd->onAdLoaded->adId->%s", interstitialAdId);
            Set<AdEventListener> listeners = listenersByType.get("interstitial");
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdLoaded(interstitialAdId);
            }
        }

        // Video start and end are not forwarded to listeners.
        @Override
        public void onInterstitialAdVideoStart(ATAdInfo adInfo) {

        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {

        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            AppLogger.debug("[ToponAdapter->showInterstitialAd->onInterstitialAdVideoError->adErrorInfo=%s", adError.getFullErrorInfo());
            Set<AdEventListener> listeners = listenersByType.get("interstitial");
            if (CollectionUtils.isEmpty(listeners)) {
                AdCache.getInstance().removeCache("interstitial");
                return;
            }
            for (AdEventListener listener : listeners) {
                // Code and description are joined with no separator, e.g. code "4001" and
                // description "timeout" give "4001timeout"; the cache entry is then cleared as on
                // close.
                if (listener != null) listener.onAdFailedToShow(adError.getCode() + adError.getDesc());
            }
            AdCache.getInstance().removeCache("interstitial");
        }
    };

    @Override
    public void loadBannerAd(Activity activity, String adId, AdEventListener listener) {
        bannerAdId = adId;
        this.activity = activity;
        registerAdListener("banner", listener);
        // A new banner view is built for every load; the one later attached comes from AdCache,
        // not from this field.
        bannerView = new ATBannerView(activity);
        bannerView.setPlacementId(adId);
        bannerView.setBannerAdListener(bannerListener);
        bannerView.loadAd();
    }

    public ATBannerListener bannerListener = new ATBannerListener() {
        @Override
        public void onBannerLoaded() {
            // Caching before notifying lets a listener call showBannerAd straight from onAdLoaded.
            AdCache.getInstance().addAd("banner", bannerAdId, bannerView);
            AppLogger.debug("[ToponAdapter->loadBannerAd->onAdLoaded->adId->%s", bannerAdId);
            Set<AdEventListener> listeners = listenersByType.get("banner");
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdLoaded(bannerAdId);
            }
        }

        @Override
        public void onBannerFailed(AdError adError) {
            AppLogger.debug("[ToponAdapter->loadBannerAd->onAdFailedToLoad->adErrorInfo=%s", adError.getFullErrorInfo());
            Set<AdEventListener> listeners = listenersByType.get("banner");
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdFailedToLoad(bannerAdId, adError.getFullErrorInfo());
            }
        }

        @Override
        public void onBannerClicked(ATAdInfo adInfo) {
            AppLogger.debug("[ToponAdapter->loadBannerAd->onAdClicked");
            Set<AdEventListener> listeners = listenersByType.get("banner");
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdClicked(adInfo.getTopOnPlacementId());
            }

        }

        @Override
        public void onBannerShow(ATAdInfo adInfo) {
            AppLogger.debug("[ToponAdapter->loadBannerAd->onAdOpened");
            Set<AdEventListener> listeners = listenersByType.get("banner");
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdOpened(adInfo.getTopOnPlacementId());
            }
        }

        // Close leaves AdCache alone, unlike the interstitial and reward paths, because
        // addBannerToContainer already took the banner out of the cache when attaching it.
        @Override
        public void onBannerClose(ATAdInfo adInfo) {
            AppLogger.debug("[ToponAdapter->loadBannerAd->onAdClosed");
            Set<AdEventListener> listeners = listenersByType.get("banner");
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdClosed(adInfo.getTopOnPlacementId());
            }
        }

        // Auto-refresh success and failure are neither forwarded nor cached.
        @Override
        public void onBannerAutoRefreshed(ATAdInfo adInfo) {
        }

        @Override
        public void onBannerAutoRefreshFail(AdError adError) {
        }
    };

    @Override
    public void loadRewardAd(Activity activity, String adId, AdEventListener listener) {
        rewardAdId = adId;
        this.activity = activity;
        // Registered before load() for the same reason as the interstitial path.
        registerAdListener("reward", listener);
        rewardVideoAd = new ATRewardVideoAd(activity, adId);
        rewardVideoAd.setAdListener(rewardListener);
        rewardVideoAd.load();
    }

    public ATRewardVideoListener rewardListener = new ATRewardVideoListener() {

        @Override
        public void onRewardedVideoAdLoaded() {
            // Caching precedes notification so listeners can show the ad from onAdLoaded.
            AdCache.getInstance().addAd("reward", rewardAdId, rewardVideoAd);
            AppLogger.debug("[ToponAdapter->loadRewardAd->onAdLoaded->adId->%s", rewardAdId);
            Set<AdEventListener> listeners = listenersByType.get("reward");
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdLoaded(rewardAdId);
            }
        }

        @Override
        public void onRewardedVideoAdFailed(AdError adError) {
            AppLogger.debug("[ToponAdapter->loadRewardAd->onAdFailedToLoad->errorInfo=%s", adError.getFullErrorInfo());
            Set<AdEventListener> listeners = listenersByType.get("reward");
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdFailedToLoad(rewardAdId, adError.getFullErrorInfo());
            }
        }

        // The start of playback is reported to listeners as onAdOpened.
        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
            AppLogger.debug("[ToponAdapter->loadRewardAd->onAdOpened");
            Set<AdEventListener> listeners = listenersByType.get("reward");
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdOpened(adInfo.getTopOnPlacementId());
            }
        }

        // Playback end is not forwarded; the reward itself arrives through onReward.
        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {

        }

        // Unlike the interstitial video error, only the error code is passed as text, without its
        // description, and the cache entry is cleared either way.
        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {
            AppLogger.debug("[ToponAdapter->showRewardAd->onRewardedAdFailedToShow->adErrorInfo=%s", adError.getFullErrorInfo());
            Set<AdEventListener> listeners = listenersByType.get("reward");
            if (CollectionUtils.isEmpty(listeners)) {
                AdCache.getInstance().removeCache("reward");
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdFailedToShow(String.valueOf(adError.getCode()));
            }
            AdCache.getInstance().removeCache("reward");
        }

        // Clearing the cache after close means the next showRewardAd needs a new load.
        @Override
        public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
            AppLogger.debug("[ToponAdapter->loadRewardAd->onAdClosed");
            Set<AdEventListener> listeners = listenersByType.get("reward");
            if (CollectionUtils.isEmpty(listeners)) {
                AdCache.getInstance().removeCache("reward");
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdClosed(adInfo.getTopOnPlacementId());
            }
            AdCache.getInstance().removeCache("reward");
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
            AppLogger.debug("[ToponAdapter->loadRewardAd->onAdClicked");
            Set<AdEventListener> listeners = listenersByType.get("reward");
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdClicked(adInfo.getTopOnPlacementId());
            }
        }

        // The ad source id and network type are only logged; listeners receive the placement id
        // alone.
        @Override
        public void onReward(ATAdInfo adInfo) {
            AppLogger.debug("[ToponAdapter->showRewardAd->onUserEarnedReward->%s->%s", adInfo.getAdsourceId(), adInfo.getAdNetworkType());
            Set<AdEventListener> listeners = listenersByType.get("reward");
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onUserEarnedReward(adInfo.getTopOnPlacementId());
            }
        }
    };

    @Override
    public boolean showBannerAd(Activity activity, int gravity, ViewGroup container) {
        AppLogger.debug("[ToponAdapter->showBannerAd");
        // All work, including creating a container when none is given, happens in
        // addBannerToContainer.
        return addBannerToContainer(activity, gravity, container);
    }

    @Override
    public boolean isAdReady(Activity activity, String adType) {
        // Readiness comes from AdCache for the given type key, not from the SDK object's own
        // isAdReady.
        return AdCache.getInstance().isCacheAvailable(adType, true);
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        AppLogger.debug("[ToponAdapter->showInterstitialAd");
        try {
            // Reads the cached object rather than the field set by the last load; a wrongly typed
            // cache entry throws ClassCastException, which the catch turns into false.
            interstitialAd = (ATInterstitial) AdCache.getInstance().getAd("interstitial");
            if (interstitialAd != null && interstitialAd.isAdReady()) {
                // The entry stays cached while showing; the close or video-error callback removes
                // it.
                interstitialAd.show(activity);
                return true;
            } else {
                // A missing or no-longer-ready ad is dropped so isAdReady stops reporting it.
                AdCache.getInstance().removeCache("interstitial");
                AppLogger.debug("[ToponAdapter->showInterstitialAd->fail");
            }
        } catch (Exception e) {
            AppLogger.error("[ToponAdapter->showInterstitialAd " + e);
        }
        return false;
    }

    @Override
    public boolean showRewardAd(Activity activity) {
        AppLogger.debug("[ToponAdapter->showRewardAd");
        try {
            this.activity = activity;
            // Same flow as the interstitial: cached object, SDK readiness check, then show;
            // failure clears the entry.
            rewardVideoAd = (ATRewardVideoAd) AdCache.getInstance().getAd("reward");
            if (rewardVideoAd != null && rewardVideoAd.isAdReady()) {
                rewardVideoAd.show(activity);
                return true;
            } else {
                AdCache.getInstance().removeCache("reward");
                AppLogger.debug("[ToponAdapter->showRewardAd->fail");
            }
        } catch (Exception e) {
            AppLogger.error("[ToponAdapter->showRewardAd " + e);
        }
        return false;
    }

    @Override
    public boolean showNativeAd(Activity activity, ViewGroup container) {
        AppLogger.debug("[ToponAdapter->showNativeAd");
        try {
            this.activity = activity;
            // With no native entry cached, atNative is null and the next line throws
            // NullPointerException, which the catch turns into false.
            atNative = (ATNative) AdCache.getInstance().getAd("native");
            // The cache holds the ATNative request object; the NativeAd itself is pulled out only
            // at show time, and a null result yields false.
            NativeAd nativeAd = atNative.getNativeAd();
            if (nativeAd != null) {
                ATNativeAdView anyThinkNativeAdView = new ATNativeAdView(activity);
                // Event and dislike listeners are attached to each shown ad, so impression, click
                // and close-button events reach the native listeners.
                nativeAd.setNativeEventListener(nativeEventListener);
                nativeAd.setDislikeCallbackListener(dislikeListener);
                NativeAdRenderer renderer = new NativeAdRenderer(activity);
                // renderAdView fills the ATNativeAdView with the renderer's layout before prepare,
                // because prepare takes the views that rendering created and registers them for
                // the SDK's click handling.
                nativeAd.renderAdView(anyThinkNativeAdView, renderer);
                nativeAd.prepare(anyThinkNativeAdView, renderer.getCreatedViews(), null);
                container.addView(anyThinkNativeAdView);
                return true;
            }
        } catch (Exception e) {
            AppLogger.error("[ToponAdapter->showNativeAd " + e);
        }
        return false;
    }

    @Override
    public void loadNativeAd(Activity activity, String adId, AdEventListener listener) {
        nativeAdId = adId;
        this.activity = activity;
        registerAdListener("native", listener);
        // The network listener is given at construction, so load results go to
        // nativeNetworkListener.
        atNative = new ATNative(activity, adId, nativeNetworkListener);

        // Requested size is the screen width minus 10dp on each side and 340dp minus the same two
        // paddings. At density 3.0 and a 1080px screen, padding is 30px, width is 1080 - 60 =
        // 1020px and height is 1020 - 60 = 960px.
        int padding = dpToPx(activity, 10.0f);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int width = screenWidth - padding * 2;
        int height = dpToPx(activity, 340.0f) - padding * 2;
        Map<String, Object> localExtra = new HashMap<>();
        // The size reaches the SDK through setLocalExtra under the key_width and key_height keys.
        localExtra.put("key_width", width);
        localExtra.put("key_height", height);
        atNative.setLocalExtra(localExtra);
        atNative.makeAdRequest();
    }

    public ATNativeNetworkListener nativeNetworkListener = new ATNativeNetworkListener() {

        @Override
        public void onNativeAdLoaded() {
            // Stores the ATNative container, from which showNativeAd later takes the NativeAd.
            AdCache.getInstance().addAd("native", nativeAdId, atNative);
            AppLogger.debug("[ToponAdapter->loadNativeAd->onAdLoaded->adId->%s", nativeAdId);
            Set<AdEventListener> listeners = listenersByType.get("native");
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdLoaded(nativeAdId);
            }
        }

        @Override
        public void onNativeAdLoadFail(AdError adError) {
            AppLogger.debug("[ToponAdapter->loadNativeAd->onAdFailedToLoad->errorInfo=%s", adError.getFullErrorInfo());
            Set<AdEventListener> listeners = listenersByType.get("native");
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdFailedToLoad(nativeAdId, adError.getFullErrorInfo());
            }
        }
    };
    public ATNativeEventListener nativeEventListener = new ATNativeEventListener() {

        // An impression is reported to listeners as onAdOpened.
        @Override
        public void onAdImpressed(ATNativeAdView view, ATAdInfo adInfo) {
            AppLogger.debug("[ToponAdapter->loadBannerAd->onAdOpened");
            Set<AdEventListener> listeners = listenersByType.get("native");
            if (CollectionUtils.isEmpty(listeners)) {
                AdCache.getInstance().removeCache("native");
                return;
            }
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdOpened(adInfo.getTopOnPlacementId());
            }
            // After an impression the cached native ad is dropped, so showNativeAd fails until the
            // next load.
            AdCache.getInstance().removeCache("native");
        }

        @Override
        public void onAdClicked(ATNativeAdView view, ATAdInfo adInfo) {
            AppLogger.debug("[ToponAdapter->showNative->onAdClicked");
            Set<AdEventListener> listeners = listenersByType.get("native");
            if (CollectionUtils.isEmpty(listeners)) return;
            for (AdEventListener listener : listeners) {
                if (listener != null) listener.onAdClicked(adInfo.getTopOnPlacementId());
            }
        }

        // Video start, end and progress of native ads are not forwarded.
        @Override
        public void onAdVideoStart(ATNativeAdView nativeAdView) {

        }

        @Override
        public void onAdVideoEnd(ATNativeAdView nativeAdView) {

        }

        @Override
        public void onAdVideoProgress(ATNativeAdView nativeAdView, int progress) {

        }
    };
    /**
     * The close button is handled in a separate class that holds this adapter to reach
     * listenersByType.
     */
    public ATNativeDislikeListener dislikeListener = new ToponDislikeListener(this);

    /**
     * 按类名判断监听器是否为 cluster 代理
     */
    private boolean isClusterListener(AdEventListener listener) {
        // getName is the fully qualified name, so "Cluster" anywhere in the package or class
        // matches, e.g. "a.b.ClusterHub$1"; a null listener throws NullPointerException here.
        return listener.getClass().getName().contains("Cluster");
    }

    /**
     * Keeps at most one listener per type. E.g. {A} plus B gives {B}; {ClusterX} plus B stays
     * {ClusterX}, so the call is ignored; {ClusterX} plus ClusterY gives {ClusterY}; an empty set
     * plus B gives {B}.
     */
    private void registerAdListener(String adType, AdEventListener listener) {
        // 可以监听多个类型
        Set<AdEventListener> listeners = listenersByType.get(adType);
        // A null or empty set is replaced by a fresh HashSet; only the map is concurrent, the set
        // inside it is a plain HashSet.
        if (CollectionUtils.isEmpty(listeners)) {
            listeners = new HashSet<>();
            listenersByType.put(adType, listeners);
        }
        AppLogger.debug("[ToponAdapter->registerAdListener->size before %d", listeners.size());
        // 注册的是cluster代理，移除其他代理
        if (isClusterListener(listener) || !hasClusterListener(listeners)) {
            listeners.clear();
            listeners.add(listener);
        }
        AppLogger.debug("[ToponAdapter->registerAdListener->size after %d", listeners.size());
    }

    /**
     * 是否存在cluster listener 代理
     */
    private boolean hasClusterListener(Set<AdEventListener> listeners) {
        // Null and empty sets both count as having none.
        if (CollectionUtils.isEmpty(listeners)) return false;
        for (AdEventListener listener : listeners) {
            if (isClusterListener(listener)) return true;
        }
        return false;
    }


    private boolean addBannerToContainer(Activity activity, int gravity, ViewGroup container) {
        AppLogger.debug("[ToponAdapter->addBannerViewToContainer");
        try {
            // With no container given, a wrap-content FrameLayout is added over the activity's
            // content and placed by the gravity argument, e.g. Gravity.BOTTOM.
            if (container == null) {
                container = new FrameLayout(activity);
                activity.addContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
            }
            // The banner is taken out of the cache before the null check, so each loaded banner
            // can be attached once; a second show without a new load returns false.
            bannerView = (ATBannerView) AdCache.getInstance().getAd("banner");
            AdCache.getInstance().removeCache("banner");
            if (bannerView == null) {
                AppLogger.debug("[ToponAdapter->addBannerViewToContainer-> adView is null");
                return false;
            } else {
                // Removing the earlier banner keeps a single banner in the container; its other
                // views, such as the game's, stay.
                AppUtils.removeViewsOfType(container, ATBannerView.class);
                container.addView(bannerView);
                return true;
            }
        } catch (Exception e) {
            AppLogger.error("[ToponAdapter->addBannerViewToContainer " + e);
        }
        return false;
    }

    public int dpToPx(Activity activity, float dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.75 is 17.5 +
        // 0.5 = 18.0, giving 18.
        return (int) (dp * density + 0.5f);
    }


    /**
     * Lifecycle hooks do nothing; the SDK objects are not paused, resumed or destroyed here.
     */
    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }
}
