/*
 * Connects the app's ad layer to the Google Mobile Ads SDK for four formats: banner, interstitial,
 * native and rewarded. Each load method stores the ad unit id in a field, registers the caller's
 * listener under a type key ("banner", "interstitial", "native" or "reward") in listenerMap, and
 * starts an asynchronous SDK load. The callback objects built in the field initializers receive
 * the results, put loaded ads into the shared AdCache singleton under the same key, and forward
 * events to that key's listeners. The show methods read ads back from AdCache by key, so a
 * format's load callback must have fired before its show method can return true.
 */
package ad.renvavo;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import melvotor.cache.AdCache;
import ad.report.AdReporter;
import ad.report.AnalyticsTracker;
import ad.report.AppLogger;
import ad.sdk.AdEventListener;
import ad.sdk.MelvoTorDelegate;
import app.ads.NativeAdViewFactory;
import app.util.AppUtils;

/**
 * Adapter for Admob.
 */

public class AdmobAdapter implements MelvoTorDelegate {
    /**
     * Returned by buildErrorMessage when it is given a null error.
     */
    public static final String NO_VALID_MSG = "no valid msg from loadAdError";
    /**
     * Set by loadInterstitialAd, which loads through it, and by showRewardAd.
     */
    public Activity activity = null;
    /**
     * The callbacks read these id fields when an event arrives, not when the load starts, so each
     * reports the id of the latest load call for its format; every load call overwrites its field.
     */
    public String interstitialAdId;
    public String nativeAdId;
    public String rewardAdId;
    public String bannerAdId;
    /**
     * Maps a type key to its listeners. The map is concurrent, but each value is a plain HashSet
     * that registerAdListener clears and refills.
     */
    public Map<String, Set<AdEventListener>> listenerMap = new ConcurrentHashMap<>();

    /**
     * One shared callback instance per format, so every load of that format reports through the
     * same object and reads the adapter's fields at event time.
     */
    public RewardedAdLoadCallback rewardLoadCallback = new RewardedLoadCallback(this);
    public NativeAd.OnNativeAdLoadedListener nativeLoadedListener = new NativeLoadCallback(this);
    public final AdListener nativeAdListener = new NativeAdListener(this);
    /**
     * Replaced by a fresh AdView in loadBannerAd and again by the cached view in
     * addBannerToContainer; the lifecycle methods act on whichever view it holds at that moment.
     */
    public AdView bannerView;

    public ViewGroup bannerContainer;
    /**
     * Saved by showBannerAd and reused by showNativeAd as the gravity of the container it creates;
     * it stays 0 until a banner has been shown.
     */
    public int bannerGravity;
    public final AdListener bannerAdListener = new BannerAdListener(this);
    public final InterstitialAdLoadCallback interstitialLoadCallback = new InterstitialLoadCallback(this);
    public final FullScreenContentCallback interstitialFullScreenCallback = new InterstitialFullScreenCallback(this);
    public final FullScreenContentCallback rewardFullScreenCallback = new RewardFullScreenCallback(this);
    /**
     * Only the current banner view has lifecycle calls; the other formats keep no view here.
     */
    @Override
    public void onDestroy(final Activity activity) {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void onPause(final Activity activity) {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    public void onResume(final Activity activity) {
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    @Override
    public void initAd(Activity activity, String platformId) {
        // Initializes the SDK with the application context; InitializationListener ignores the
        // completion result, so loads do not wait for it.
        MobileAds.initialize(activity.getApplicationContext(), new InitializationListener(this));
    }

    @Override
    public void loadBannerAd(final Activity activity, String adId, AdEventListener listener) {
        // A new AdView on every call, so a view from an earlier load stays reachable only through
        // AdCache.
        bannerView = new AdView(activity);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(adId);
        AppLogger.debug("[AdmobAdapter->loadBannerAd->" + listener);
        registerAdListener("banner", listener);
        // Set before loadAd so BannerAdListener.onAdLoaded can cache the view under this id; that
        // handler clears it to "" once it has done so.
        bannerAdId = adId;
        bannerView.setAdListener(bannerAdListener);
        // The view reaches AdCache only when BannerAdListener.onAdLoaded runs, and only if a
        // banner listener is registered.
        bannerView.loadAd(new AdRequest.Builder().build());
    }


    @Override
    public void loadInterstitialAd(final Activity activity, String adId, AdEventListener listener) {
        registerAdListener("interstitial", listener);
        interstitialAdId = adId;
        this.activity = activity;
        AdRequest adRequest = new AdRequest.Builder().build();
        // The loaded ad goes to interstitialLoadCallback, which caches it under "interstitial".
        InterstitialAd.load(this.activity, interstitialAdId, adRequest, interstitialLoadCallback);
    }

    @Override
    public void loadNativeAd(final Activity activity, String adId, AdEventListener listener) {
        registerAdListener("native", listener);
        nativeAdId = adId;
        // A new AdLoader per call. Loaded ads go to nativeLoadedListener, which caches them;
        // failures, clicks and impressions go to nativeAdListener.
        AdLoader adLoader = new AdLoader.Builder(activity, nativeAdId)
                .forNativeAd(nativeLoadedListener)
                .withAdListener(nativeAdListener)
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    @Override
    public void loadRewardAd(final Activity activity, String adId, AdEventListener listener) {
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardAdId = adId;
        registerAdListener("reward", listener);
        // rewardLoadCallback caches the result under "reward".
        RewardedAd.load(activity, rewardAdId, adRequest, rewardLoadCallback);
    }

    @Override
    public boolean isAdReady(final Activity activity, String adType) {
        // Reports readiness from AdCache alone, without asking the SDK.
        return AdCache.getInstance().isCacheAvailable(adType, true);
    }

    @Override
    public boolean showInterstitialAd(Activity activity) {
        AppLogger.debug("[showBannerAd->showInterstitialAd");
        try {
            // A cached object of another type throws ClassCastException here, which the outer
            // catch turns into false.
            InterstitialAd interstitialAd = (InterstitialAd) AdCache.getInstance().getAd("interstitial");
            if (interstitialAd != null) {
                // Attached before show so that a dismissal or a show failure clears the cache
                // entry and reaches the listeners.
                interstitialAd.setFullScreenContentCallback(interstitialFullScreenCallback);
                try {
                    // After a successful show the entry stays cached until
                    // InterstitialFullScreenCallback removes it.
                    interstitialAd.show(activity);
                    return true;
                } catch (Exception ex) {
                    // If show throws, the entry is dropped, the crash is logged and a show failure
                    // is reported with an empty id, and the method falls through to false.
                    AdCache.getInstance().removeCache("interstitial");
                    AnalyticsTracker.sharedInstance().logCrash(ex.getLocalizedMessage());
                    AdReporter.reportShowFailed("interstitial", "", ex.getMessage(), "admob","showInterstitialAd");
                }
            }
        } catch (Exception e) {
            AppLogger.error("[showBannerAd->showInterstitialAd " + e);
        }
        return false;
    }
    @Override
    public boolean showRewardAd(Activity activity) {
        AppLogger.debug("[AdmobAdapter->showRewardAd");
        try {
            this.activity = activity;
            // Unlike the interstitial path, a throw from show goes to the outer catch and the
            // cache entry stays.
            RewardedAd rewardedAd = (RewardedAd) AdCache.getInstance().getAd("reward");
            if (rewardedAd != null) {
                rewardedAd.setFullScreenContentCallback(rewardFullScreenCallback);
                // A new UserRewardListener per show relays the earned reward to the "reward"
                // listeners.
                rewardedAd.show(activity, new UserRewardListener(this));
                return true;
            }
        } catch (Exception e) {
            AppLogger.error("[AdmobAdapter->showRewardAd " + e);
        }
        return false;
    }
    @Override
    public boolean showNativeAd(Activity activity, ViewGroup parent) {
        // With no parent, a FrameLayout with the last banner gravity is added to the activity
        // content. This happens before the cache check, so a call that finds no native ad still
        // leaves the empty container.
        if(parent == null) {
            parent = new FrameLayout(activity);
            activity.addContentView(parent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, bannerGravity));
        }
        // getAd does not remove the ad; NativeAdListener.onAdImpression clears the entry, so until
        // an impression the same ad can be shown again.
        NativeAd nativeAd = (NativeAd) AdCache.getInstance().getAd("native");
        if(nativeAd == null) {
            return false;
        }
        View adView = NativeAdViewFactory.create(activity, nativeAd);
        if (adView != null) {
            // addView throws for a view that still has a parent, so the view is detached first.
            ViewGroup parentView = (ViewGroup) adView.getParent();
            if (parentView != null) {
                parentView.removeView(adView);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centers the ad inside whatever container receives it.
            layoutParams.gravity = Gravity.CENTER;
            adView.setLayoutParams(layoutParams);
            // The earlier native ad goes; the container's other views, such as the game's, stay.
            AppUtils.removeViewsOfType(parent, NativeAdView.class);
            parent.addView(adView);
            return true;
        }
        return false;
    }
    @Override
    public boolean showBannerAd(final Activity activity, int bannerLocationGravity, ViewGroup parent) {
        // The gravity and container are stored before the banner is placed; showNativeAd reads
        // bannerGravity later.
        bannerGravity = bannerLocationGravity;
        bannerContainer = parent;
        AppLogger.debug("[AdmobAdapter->showBannerAd");
        return addBannerToContainer(activity, bannerLocationGravity, parent);
    }

    @Override
    public void setAdListener(String type, AdEventListener listener) {
        registerAdListener(type, listener);
    }

    /**
     * Returns true only when a cached banner view was found and added; any exception is logged and
     * yields false.
     */
    public final boolean addBannerToContainer(Activity activity, int bannerLocationGravity, ViewGroup parent) {
        AppLogger.debug("[showBannerAd->addBannerViewToContainer");
        try {
            // Without a parent, a new FrameLayout with the requested gravity is added to the
            // activity's content.
            if (parent == null) {
                parent = new FrameLayout(activity);
                activity.addContentView(parent, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, bannerLocationGravity));
            }
            // Takes the cached view and clears the cache entry at once, whether or not the view
            // then gets added. bannerView is overwritten even with null, and the lifecycle methods
            // then do nothing.
            bannerView = (AdView) AdCache.getInstance().getAd("banner");
            AdCache.getInstance().removeCache("banner");
            if (bannerView == null) {
                AppLogger.debug("[showBannerAd->addBannerViewToContainer-> adView is null");
                return false;
            }
            // The earlier banner is removed from the container, whose other views stay, and the
            // view detached from any old parent before addView, which throws for a view that
            // still has a parent.
            AppUtils.removeViewsOfType(parent, AdView.class);
            ViewGroup parentView = (ViewGroup) bannerView.getParent();
            if (parentView != null) {
                parentView.removeView(bannerView);
            }
            // bannerView now lives in this container, and onPause, onResume and onDestroy act on
            // it.
            parent.addView(bannerView);
            return true;
        } catch (Exception e) {
            AppLogger.error("[showBannerAd->addBannerViewToContainer-> " + e);
        }
        return false;
    }

    /**
     * Each type ends up with exactly one listener in its set. Example: registering a cluster
     * listener and then a plain one keeps the cluster listener. Registering a plain one and then a
     * cluster one also ends with the cluster listener. listener must be non-null because
     * isClusterListener calls getClass on it.
     */
    private void registerAdListener(String type, AdEventListener listener) {
        // A missing or empty set is replaced by a fresh HashSet stored under the type.
        Set<AdEventListener> listeners = listenerMap.get(type);
        if(CollectionUtils.isEmpty(listeners)) {
            listeners = new HashSet<>();
            listenerMap.put(type, listeners);
        }
        AppLogger.debugFormat("[AdmobAdapter->registerAdListener->size before %d", listeners.size());
        // A cluster listener always replaces the set; other listeners replace it only while no cluster listener is registered
        if(isClusterListener(listener) || !hasClusterListener(listeners)) {
            // Clearing first keeps the set at one element. A plain listener arriving while a
            // cluster listener is registered is dropped without notice.
            listeners.clear();
            listeners.add(listener);
        }
        AppLogger.debugFormat("[AdmobAdapter->registerAdListener->size after %d", listeners.size());

    }

    /**
     * Returns true at the first cluster listener found; an empty or missing set gives false.
     */
    private boolean hasClusterListener(Set<AdEventListener> listeners) {
        if(CollectionUtils.isEmpty(listeners)) {
            return false;
        }
        boolean result = false;
        for(AdEventListener listener : listeners) {
            if(isClusterListener(listener)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Matches on the fully qualified class name, so any class whose package or simple name
     * contains "Cluster" counts, and so does an anonymous class inside such a class, since its
     * name carries the enclosing class name.
     */
    private boolean isClusterListener(AdEventListener listener) {
        return listener.getClass().getName().contains("Cluster");
    }

    /**
     * Walks the error and its cause chain and adds one bracket group per level. Example: domain
     * "d", code 3, message "m" and no cause give "LoadAdError[domain:d][errorCode:3][msg:m]"; a
     * cause adds a second group of three. Show errors get the same "LoadAdError" prefix.
     */
    public final String buildErrorMessage(final AdError adError) {
        if(adError == null) {
            return NO_VALID_MSG;
        }
        StringBuilder stringBuilder = new StringBuilder("LoadAdError");
        AdError error = adError;
        while (error != null) {
            stringBuilder.append("[domain:")
                    .append(error.getDomain()).append("]")
                    .append("[errorCode:").append(error.getCode()).append("]")
                    .append("[msg:").append(error.getMessage()).append("]");
            error = error.getCause();
        }

        String msg = stringBuilder.toString();
        AppLogger.debugFormat("[Ads: %s", msg);
        return msg;
    }
}
