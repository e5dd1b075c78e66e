/*
 * Connects the AppLovin MAX SDK to the MelvoTorDelegate calls. Each load call first sets the
 * caller's listener for its ad type. It then makes the MAX ad object and gives it a MaxEvents, or
 * an inline listener for native ads, which puts the loaded ad into AdCache under that type and
 * passes every event on through notifyListeners. The show calls take the ad back out of AdCache by
 * type, so a show finds something only after a load has reported onAdLoaded. listenersByType is
 * the state that setAdListener and every callback share.
 */
package adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import ad.report.AppLogger;
import ad.sdk.AdEventListener;
import ad.sdk.MelvoTorDelegate;
import app.util.AppUtils;
import melvotor.cache.AdCache;

/**
 * The "Applovin_MAX" platform, on AppLovin MAX. Listeners are kept by ad type and loaded ads in
 * AdCache under the same type; the platform key is the SDK key.
 */
public class AdLogger implements MelvoTorDelegate {
    /**
     * Maps each ad type to its listeners; setAdListener clears the set before adding, so after the
     * first call for a type the set holds at most one listener.
     */
    public final Map<String, Set<AdEventListener>> listenersByType = new ConcurrentHashMap<>();

    @Override
    public void initAd(Activity activity, String sdkKey) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(activity), activity);
        sdk.setMediationProvider("max");
        sdk.initializeSdk();
    }

    /**
     * A cluster listener replaces the type's listener; another one does so only while no cluster
     * listener is there.
     */
    @Override
    public void setAdListener(String adType, AdEventListener listener) {
        // The set is made on the first call for a type and kept afterwards, so a later call for
        // that type finds it in place.
        Set<AdEventListener> listeners = listenersByType.computeIfAbsent(adType, type -> new HashSet<>());
        // Example: with a cluster listener C set for "reward", a load that passes a plain listener
        // P leaves C in place. A later cluster listener C2 replaces C. With no cluster listener
        // present, P replaces whatever was there.
        if (isClusterListener(listener) || listeners.stream().noneMatch(this::isClusterListener)) {
            listeners.clear();
            listeners.add(listener);
        }
    }

    private boolean isClusterListener(AdEventListener listener) {
        // Goes by the runtime class name, so any class whose binary name contains "Cluster" counts
        // as one, including anonymous or inner classes of such a class.
        return listener.getClass().getName().contains("Cluster");
    }

    private void notifyListeners(String adType, Consumer<AdEventListener> event) {
        // A type with no set has nobody to tell, so the event is dropped. Listeners are looked up
        // when the event fires, not when the ad was loaded, so a listener set after a load also
        // hears that ad's events.
        for (AdEventListener listener : listenersByType.getOrDefault(adType, new HashSet<>())) {
            event.accept(listener);
        }
    }

    @Override
    public void loadRewardAd(Activity activity, String adId, AdEventListener listener) {
        setAdListener("reward", listener);
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adId, activity);
        // The same object is handed to MaxEvents; that object is what lands in AdCache on load and
        // what showRewardAd casts back.
        rewardedAd.setListener(new MaxEvents("reward", rewardedAd));
        rewardedAd.loadAd();
    }

    @Override
    public void loadBannerAd(Activity activity, String adId, AdEventListener listener) {
        setAdListener("banner", listener);
        // The banner view is not attached anywhere here; once loaded, it sits in AdCache as a View
        // until showBannerAd moves it into a container.
        MaxAdView bannerView = new MaxAdView(adId, activity);
        bannerView.setListener(new MaxEvents("banner", bannerView));
        bannerView.loadAd();
    }

    @Override
    public void loadInterstitialAd(Activity activity, String adId, AdEventListener listener) {
        setAdListener("interstitial", listener);
        MaxInterstitialAd interstitialAd = new MaxInterstitialAd(adId, activity);
        interstitialAd.setListener(new MaxEvents("interstitial", interstitialAd));
        interstitialAd.loadAd();
    }

    @Override
    public void loadNativeAd(Activity activity, String adId, AdEventListener listener) {
        setAdListener("native", listener);
        MaxNativeAdLoader loader = new MaxNativeAdLoader(adId, activity);
        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                // Native ads are cached as the rendered MaxNativeAdView, which showNativeAd later
                // places in a container.
                AdCache.getInstance().addAd("native", ad.getAdUnitId(), view);
                notifyListeners("native", l -> l.onAdLoaded(ad.getAdUnitId()));
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                // The reason is the error code and message joined by a space: code 3 with message
                // "no fill" gives "3 no fill".
                notifyListeners("native", l -> l.onAdFailedToLoad(adUnitId, error.getCode() + " " + error.getMessage()));
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                notifyListeners("native", l -> l.onAdClicked(ad.getAdUnitId()));
            }
        });
        loader.loadAd();
    }

    @Override
    public boolean isAdReady(Activity activity, String adType) {
        // The activity is not used; readiness is only what AdCache reports for the type.
        return AdCache.getInstance().isCacheAvailable(adType, true);
    }

    /**
     * A cached ad that is no longer ready is dropped, and false is returned.
     */
    @Override
    public boolean showRewardAd(Activity activity) {
        // Relies on the "reward" entry holding the MaxRewardedAd that MaxEvents stored; a null
        // entry goes on to the removal below.
        MaxRewardedAd rewardedAd = (MaxRewardedAd) AdCache.getInstance().getAd("reward");
        if (rewardedAd != null && rewardedAd.isReady()) {
            // The ad stays cached while on screen; MaxEvents removes it when it is hidden or fails
            // to show.
            rewardedAd.showAd();
            return true;
        }
        AdCache.getInstance().removeCache("reward");
        return false;
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        MaxInterstitialAd interstitialAd = (MaxInterstitialAd) AdCache.getInstance().getAd("interstitial");
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
            return true;
        }
        AdCache.getInstance().removeCache("interstitial");
        return false;
    }

    @Override
    public boolean showNativeAd(Activity activity, ViewGroup container) {
        // Native ads are always centred; the gravity matters only when no container is passed.
        return addToContainer(activity, "native", Gravity.CENTER, container);
    }

    @Override
    public boolean showBannerAd(Activity activity, int gravity, ViewGroup container) {
        return addToContainer(activity, "banner", gravity, container);
    }

    /**
     * Takes the ad's view out of the cache into the container, in place of an earlier ad of its
     * kind; the container is made over the activity's content, placed by gravity, when there is
     * none.
     */
    private boolean addToContainer(Activity activity, String adType, int gravity, ViewGroup container) {
        View adView = (View) AdCache.getInstance().getAd(adType);
        // The entry is removed before the null check, so each cached view is used by at most one
        // show.
        AdCache.getInstance().removeCache(adType);
        if (adView == null) {
            AppLogger.debugFormat("[AdLogger->show %s->no ad", adType);
            return false;
        }
        if (container == null) {
            // The new FrameLayout wraps its content and is laid over the activity's existing
            // content at the given gravity, not in place of it.
            container = new FrameLayout(activity);
            activity.addContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        }
        // A view can have only one parent, and addView throws if it still has one, so a view shown
        // before is detached first.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        AppUtils.removeViewsOfType(container, adView.getClass());
        container.addView(adView);
        return true;
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * The events of one loaded ad, handed to the listeners of its type.
     */
    public class MaxEvents implements MaxRewardedAdListener, MaxAdViewAdListener {
        /**
         * The type under which the ad is cached and whose listeners hear its events.
         */
        public final String adType;
        /**
         * The SDK object itself (rewarded ad, interstitial or banner view), cached as it is so the
         * show methods can cast it back.
         */
        public final Object ad;

        public MaxEvents(String adType, Object ad) {
            this.adType = adType;
            this.ad = ad;
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            // Cached under the type and the ad unit id before any listener hears of the load.
            AdCache.getInstance().addAd(adType, maxAd.getAdUnitId(), ad);
            notifyListeners(adType, l -> l.onAdLoaded(maxAd.getAdUnitId()));
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            notifyListeners(adType, l -> l.onAdFailedToLoad(adUnitId, error.getCode() + " " + error.getMessage()));
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            notifyListeners(adType, l -> l.onAdOpened(maxAd.getAdUnitId()));
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            notifyListeners(adType, l -> l.onAdClicked(maxAd.getAdUnitId()));
        }

        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward reward) {
            notifyListeners(adType, l -> l.onUserEarnedReward(maxAd.getAdUnitId()));
        }

        /**
         * A closed ad is dropped from the cache, so it is not shown twice.
         */
        @Override
        public void onAdHidden(MaxAd maxAd) {
            notifyListeners(adType, l -> l.onAdClosed(maxAd.getAdUnitId()));
            AdCache.getInstance().removeCache(adType);
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
            // The show failure carries no ad unit id, only "code message"; the entry is dropped
            // just as on a close.
            notifyListeners(adType, l -> l.onAdFailedToShow(error.getCode() + " " + error.getMessage()));
            AdCache.getInstance().removeCache(adType);
        }

        /**
         * Expand and collapse of banner views are not passed on.
         */
        @Override
        public void onAdExpanded(MaxAd maxAd) {
        }

        @Override
        public void onAdCollapsed(MaxAd maxAd) {
        }
    }
}
