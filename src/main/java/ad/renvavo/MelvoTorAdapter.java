/*
 * Fetches banner, interstitial and reward ads for one ad source, readies their images and reward
 * video, stores finished ads in AdCache by ad type, and opens the full-screen activities that show
 * them. Listeners are kept per ad type in listenersByType, and load, failure, open, click, close
 * and reward events are passed to the set for the matching type. Interstitial and reward loads run
 * HTTP response, then convertData, then bean parsing, then (for reward) video caching through
 * proxyServer, then the loadImages chain, and finally putAd. The show methods can only find an ad
 * once all of its images are ready. initAd must run before reward loads, because it is the only
 * place that sets proxyServer.
 */
package ad.renvavo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.gms.common.util.CollectionUtils;
import com.velberia.renvavo.melvotor.MelvoTorConfig;
import com.velberia.renvavo.melvotor.adResource.InterstitialAdActivity;
import com.velberia.renvavo.melvotor.adResource.RewardActivity;
import com.velberia.renvavo.melvotor.bean.adx.InterstitialAdBean;
import com.velberia.renvavo.melvotor.bean.adx.RewardAdBean;
import com.velberia.renvavo.melvotor.proxy.AdClusterDelegate;
import com.safedk.android.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import melvotor.cache.AdCache;
import SolleVel.LoadCallback;
import ad.sdk.AdEventListener;
import ad.sdk.MelvoTorDelegate;
import ad.sdk.ProxyCacheManager;
import app.ads.HttpUtils;
import ad.report.AppLogger;
import ad.banner.BannerView;
import ad.banner.VideoPreLoader;

/**
 * This is a delegate taking care of Melvotor ADs.
 */
public class MelvoTorAdapter implements MelvoTorDelegate, AdDelegate {
    /**
     * Shared instance, filled on the first getInstance call; since it is public, it can also be
     * read or assigned directly.
     */
    public static MelvoTorAdapter instance;

    /**
     * The "code" value that convertData treats as success; any other value is reported to
     * listeners as a load failure.
     */
    public static final int SUCCESS_CODE = 0;
    /**
     * The percentsAvailable value at which RewardCacheListener treats the reward video as fully
     * cached and moves on to the images.
     */
    public static final int FULL_PERCENT = 100;

    /**
     * Listener sets keyed by ad type string ("banner", "interstitial", "reward"); the map is
     * concurrent, but each set is a HashSet created and reset by registerAdListener.
     */
    public final Map<String, Set<AdEventListener>> listenersByType = new ConcurrentHashMap<>();

    /**
     * Video cache proxy, used only by the reward path; it stays null until initAd runs.
     */
    public HttpProxyCacheServer proxyServer;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the lock stops two threads that both saw null from each building one. The
     * lock is held on AdClusterDelegate's class object.
     */
    public static MelvoTorAdapter getInstance() {
        if (instance == null) {
            synchronized (AdClusterDelegate.class) {
                if (instance == null) {
                    instance = new MelvoTorAdapter();
                }
            }
        }
        return instance;
    }

    @Override
    public void initAd(Activity activity, String melvoTorAppId) {
        // Only proxyServer is set here; this method does not use the app id argument.
        proxyServer = ProxyCacheManager.getProxy(activity);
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
     * Answers from AdCache alone, so an ad counts as ready once loadImages or BannerCallback has
     * stored it, and stops counting once a close or show failure removes it.
     */
    @Override
    public boolean isAdReady(Activity activity, String adType) {
        return AdCache.getInstance().hasMelvotorCache(adType, true);
    }

    /**
     * Preloading and native ads are not handled here: these methods do nothing, and showNativeAd
     * always reports false.
     */
    @Override
    public void preloadAd(Activity activity, String placementId, AdEventListener listener) {

    }

    @Override
    public void loadNativeAd(Activity activity, String placementId, AdEventListener listener) {

    }

    @Override
    public boolean showNativeAd(Activity activity, ViewGroup container) {
        return false;
    }

    /**
     * This name goes to HttpUtils, to BannerView and to the show intents as "platform", so
     * changing it changes what those receive.
     */
    public String getAdapterName() {
        return "Melvotor";
    }

    /**
     * Show failures are treated as reward-only: "reward" listeners are told, then the cached
     * reward ad is dropped, so isAdReady turns false and a new load is needed.
     */
    @Override
    public void onMelvoTorAdFailedToShow(String errorMsg) {
        AppLogger.debugFormat("MelvoTorAdapter->onMelvoTorAdFailedToShow->errorMsg->%s", errorMsg);
        for (AdEventListener listener : getListeners("reward")) {
            if (listener != null) {
                listener.onAdFailedToShow(errorMsg);
            }
        }
        removeCachedAd("reward");
    }

    /**
     * The reward grant reaches reward listeners only; unlike close or show failure, it leaves the
     * cached ad in place.
     */
    @Override
    public void onMelvoTorAdUserEarnedReward(String adId) {
        AppLogger.debugFormat("MelvoTorAdapter->onMelvoTorAdUserEarnedReward->adId->%s", adId);
        for (AdEventListener listener : getListeners("reward")) {
            if (listener != null) {
                listener.onUserEarnedReward(adId);
            }
        }
    }

    /**
     * Routed purely by the adType string; banner clicks arrive here through
     * BannerCallback.onAdClicked.
     */
    @Override
    public void onMelvoTorAdClick(String adType, String placementId) {
        AppLogger.debugFormat("MelvoTorAdapter->onMelvoTorAdClick->adType->%s->adId->%s", adType, placementId);
        for (AdEventListener listener : getListeners(adType)) {
            if (listener != null) {
                listener.onAdClicked(placementId);
            }
        }
    }

    /**
     * Listeners are told first, then the cache entry for the type is removed, so a closed
     * interstitial or reward ad cannot be shown again without a new load.
     */
    @Override
    public void onMelvoTorAdClose(String adType, String placementId) {
        AppLogger.debugFormat("MelvoTorAdapter->onMelvoTorAdClose->adType->%s->adId->%s", adType, placementId);
        for (AdEventListener listener : getListeners(adType)) {
            if (listener != null) {
                listener.onAdClosed(placementId);
            }
        }
        removeCachedAd(adType);
    }

    @Override
    public void onMelvoTorAdOpen(String adType, String placementId) {
        AppLogger.debugFormat("MelvoTorAdapter->onMelvoTorAdOpen->adType->%s->adId->%s", adType, placementId);
        for (AdEventListener listener : getListeners(adType)) {
            if (listener != null) {
                listener.onAdOpened(placementId);
            }
        }
    }

    /**
     * The listener is registered before anything else. A previously cached banner is destroyed,
     * and the new view is cached only when BannerCallback.onAdLoaded fires.
     */
    @Override
    public void loadBannerAd(Activity activity, String placementId, AdEventListener listener) {
        registerAdListener("banner", listener);

        BannerView cachedBanner = (BannerView) getCachedAd("banner");
        if (cachedBanner != null) {
            cachedBanner.destroy();
        }

        // Create an ad view.
        BannerView melvoTorBanner = new BannerView(activity, placementId, MelvoTorConfig.AdSize.BANNER, getAdapterName());
        // The callback holds this view so that onAdLoaded can cache it under "banner".
        melvoTorBanner.setListener(new BannerCallback(melvoTorBanner));
        // Load an AD
        melvoTorBanner.loadAd();
    }

    public boolean isBannerAvailable(Activity activity, ViewGroup banner) {
        return false;
    }

    /**
     * Returns true only when a cached banner exists and was added to the container; any exception
     * is logged and gives false.
     */
    @Override
    public boolean showBannerAd(final Activity activity, final int gravity, ViewGroup bannerContainer) {
        AppLogger.debug("[MelvoTorAdapter->showBannerAd");
        try {
            // With no container supplied, a wrap-content FrameLayout is added to the activity
            // content at the given gravity; this happens before the cache check.
            if (bannerContainer == null) {
                bannerContainer = new FrameLayout(activity);
                activity.addContentView(bannerContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
            }

            BannerView cachedBanner = (BannerView) getCachedAd("banner");

            if (cachedBanner == null) {
                return false;
            }
            cachedBanner.destroy();
            bannerContainer.addView(cachedBanner);

            return true;
        } catch (Exception e) {
            AppLogger.error("[MelvoTorAdapter->showBannerAd " + e);
        }

        return false;
    }

    /**
     * Fetches, unwraps and parses the ad, then chains three image loads; the bean is cached only
     * after all three succeed.
     */
    @Override
    public void loadInterstitialAd(final Activity activity, String placementId, AdEventListener listener) {
        registerAdListener("interstitial", listener);

        HttpUtils.getAd(getAdapterName(), placementId, "interstitial", new LoadCallback() {
            @Override
            public void onSuccess(String data) {
                // convertData has already reported any failure. It also returns empty when no
                // interstitial listener is registered, so an empty result simply ends the load
                // here.
                String result = convertData("interstitial", placementId, data);
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                InterstitialAdBean interstitialAdBean = JSON.parseObject(result, InterstitialAdBean.class);

                if (interstitialAdBean != null) {
                    // Stamps the placement onto the bean, so the cached ad keeps the placement it
                    // was loaded for.
                    interstitialAdBean.setPlacementId(placementId);

                    // Images load in this order: button, interstitial picture, icon. An empty URL
                    // among them stops the chain with "image url is empty", and nothing is cached.
                    List<String> urlList = new ArrayList<>();
                    urlList.add(interstitialAdBean.getButtonImage());
                    urlList.add(interstitialAdBean.getInterstitialImage());
                    urlList.add(interstitialAdBean.getIconImage());

                    AppLogger.debug("[MelvoTorAdapter->loadInterstitialAd->urlList size = " + urlList.size());

                    loadImages(activity, urlList, "interstitial", placementId, interstitialAdBean);
                } else {
                    notifyAdFailedToLoad("interstitial", placementId, "interstitialAdBean is null");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Network failures pass errorMsg straight to the interstitial listeners.
                notifyAdFailedToLoad("interstitial", placementId, errorMsg);
            }
        });
    }

    /**
     * True means the activity start was issued, not that the ad appeared; false means nothing is
     * cached or an exception was logged.
     */
    @Override
    public boolean showInterstitialAd(final Activity activity) {
        AppLogger.debug("[MelvoTorAdapter->showInterstitialAd");
        try {
            InterstitialAdBean adBean = (InterstitialAdBean) getCachedAd("interstitial");
            if (adBean == null) {
                return false;
            }

            // The cached ad is not removed here. It stays until onMelvoTorAdClose or a show failure
            // removes it. The bean travels as a Serializable under key "ad", inside a Bundle
            // stored as extra "bundle".
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ad", adBean);
            intent.setClass(activity, InterstitialAdActivity.class);
            intent.putExtra("bundle", bundle);
            intent.putExtra("platform", getAdapterName());
            startActivitySafely(activity, intent);
            return true;
        } catch (Exception e) {
            AppLogger.error("[MelvoTorAdapter->showInterstitialAd " + e);
        }

        return false;
    }

    /**
     * Works like the interstitial load, except the video must be fully cached by the proxy before
     * the button and icon images load; both branches below end in loadImages.
     */
    @Override
    public void loadRewardAd(final Activity activity, String placementId, final AdEventListener listener) {
        registerAdListener("reward", listener);

        HttpUtils.getAd(getAdapterName(), placementId, "reward", new LoadCallback() {
            @Override
            public void onSuccess(String data) {
                String result = convertData("reward", placementId, data);
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                RewardAdBean rewardAdBean = JSON.parseObject(result, RewardAdBean.class);

                if (rewardAdBean != null) {
                    rewardAdBean.setPlacementId(placementId);

                    // proxyServer is only set by initAd, so a reward load before that always
                    // fails here.
                    if (proxyServer == null) {
                        notifyAdFailedToLoad("reward", placementId, "proxy is null");
                        return;
                    }
                    // The proxy's local URL for the video; preloading this address through the
                    // proxy is what fills the video cache.
                    String proxyUrl = proxyServer.getProxyUrl(rewardAdBean.getVideoUrl());

                    VideoPreLoader videoPreLoader = new VideoPreLoader();

                    // Preload the video unless it is already cached
                    if (!proxyServer.isCached(rewardAdBean.getVideoUrl())) {
                        // The listener is bound to this video URL and starts the image chain once
                        // the download reaches FULL_PERCENT.
                        proxyServer.registerCacheListener(new RewardCacheListener(rewardAdBean, activity), rewardAdBean.getVideoUrl());
                        videoPreLoader.enqueuePreload(proxyUrl);
                    } else {
                        // Video is cached, load images next
                        List<String> urlList = new ArrayList<>();
                        // Reward ads load two images, button then icon; with the video already
                        // cached, no cache listener is needed.
                        urlList.add(rewardAdBean.getButtonImage());
                        urlList.add(rewardAdBean.getIconImage());

                        loadImages(activity, urlList, "reward", placementId, rewardAdBean);

                        AppLogger.debug("[MelvoTorAdapter->loadRewardAd->urlList size = " + urlList.size());
                    }
                } else {
                    notifyAdFailedToLoad("reward", placementId, "RewardAdBean is null");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                notifyAdFailedToLoad("reward", placementId, errorMsg);
            }
        });
    }

    /**
     * Same flow as showInterstitialAd. The cached reward ad stays until a close or show failure
     * removes it.
     */
    @Override
    public boolean showRewardAd(final Activity activity) {
        AppLogger.debug("[MelvoTorAdapter->showRewardAd");
        try {
            RewardAdBean adBean = (RewardAdBean) getCachedAd("reward");
            if (adBean == null) {
                return false;
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ad", adBean);
            intent.setClass(activity, RewardActivity.class);
            intent.putExtra("bundle", bundle);
            intent.putExtra("platform", getAdapterName());
            startActivitySafely(activity, intent);
            return true;
        } catch (Exception e) {
            AppLogger.error("[MelvoTorAdapter->showRewardAd " + e);
        }

        return false;
    }

    /**
     * Through this method a type's set never ends up with more than one listener. A cluster
     * listener already present is only displaced by another cluster listener.
     */
    public final void registerAdListener(String adType, AdEventListener listener) {
        Set<AdEventListener> listeners = listenersByType.get(adType);

        // A missing or empty set is replaced by a new HashSet stored under the type.
        if (CollectionUtils.isEmpty(listeners)) {
            listeners = new HashSet<>();
            listenersByType.put(adType, listeners);
        }

        AppLogger.debugFormat("[MelvoTorAdapter->registerAdListener->size before %d", listeners.size());

        // Keep the registered cluster listeners unless the new listener comes from the cluster too.
        // Otherwise replace all existing listeners with the new one.
        if (isClusterListener(listener) || !containsClusterListener(listeners)) {
            // Worked cases: a set {ClusterA} plus a plain listener P leaves {ClusterA}, and P is
            // not added; {ClusterA} plus ClusterB gives {ClusterB}; {P} plus Q gives {Q}.
            listeners.clear();
            listeners.add(listener);
        }

        AppLogger.debugFormat("[MelvoTorAdapter->registerAdListener->size after %d", listeners.size());
    }

    /**
     * True if any member's class name contains "Cluster"; a null or empty set gives false.
     */
    public final boolean containsClusterListener(Set<AdEventListener> listeners) {
        if (CollectionUtils.isEmpty(listeners)) {
            return false;
        }
        for (AdEventListener listener : listeners) {
            if (isClusterListener(listener)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches a substring of the fully qualified class name, so a package name containing
     * "Cluster" also counts; a null listener throws NullPointerException here.
     */
    public final boolean isClusterListener(AdEventListener listener) {
        return listener.getClass().getName().contains("Cluster");
    }

    /**
     * Loads the first image of the list; each loaded image is removed and the rest follow
     * until the list is empty, then the ad counts as loaded. An empty image URL fails the load.
     */
    public final void loadImages(final Activity activity, List<String> urlList, final String adType, final String placementId, final Object ad) {
        // Each call takes only the first URL; the success callback removes it and recurses.
        // Example: [a,b,c] loads a, leaving [b,c], then b, leaving [c], then c, leaving [], which
        // notifies loaded and caches the ad. An empty list does nothing and notifies no one.
        Iterator<String> iterator = urlList.iterator();
        if (iterator.hasNext()) {
            final String url = iterator.next();
            if (!TextUtils.isEmpty(url)) {
                AppLogger.debugFormat("[MelvoTorAdapter->loadAD->%s Url = %s", adType, url);

                // preload() fetches into Glide's cache without a view. The application context
                // keeps the request tied to the app rather than to this activity.
                Glide.with(activity.getApplicationContext())
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A failed image fails the whole ad and stops the chain;
                                // describeError turns a null exception into "unknown".
                                notifyAdFailedToLoad(adType, placementId, describeError(e));
                                AppLogger.debugFormat("[MelvoTorAdapter->loadAdImg %s->onAdFailedToLoad", adType);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                AppLogger.debug("[MelvoTorAdapter->loadAdImg->onAdLoaded " + url);
                                // Removes the first equal entry by value; if a URL appears twice,
                                // the next call loads the same URL again.
                                urlList.remove(url);
                                if (urlList.size() == 0) {
                                    // Listeners are notified before putAd runs, so during
                                    // onAdLoaded getCachedAd does not yet return this ad.
                                    notifyAdLoaded(adType, placementId);
                                    AppLogger.debug("[MelvoTorAdapter->loadAdImg->onAdLoaded");
                                    putAd(adType, placementId, ad);
                                } else {
                                    // Load next image
                                    loadImages(activity, urlList, adType, placementId, ad);
                                }

                                return true;
                            }
                        })
                        .preload();
            } else {
                notifyAdFailedToLoad(adType, placementId, "image url is empty");
            }
        }
    }

    /**
     * Holds the bean and activity until the proxy reports the reward video fully cached.
     */
    public class RewardCacheListener implements CacheListener {
        public final RewardAdBean rewardAd;
        public final Activity activity;

        public RewardCacheListener(RewardAdBean rewardAd, Activity activity) {
            this.rewardAd = rewardAd;
            this.activity = activity;
        }

        @Override
        public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            // Partial progress reports are ignored; only exactly FULL_PERCENT continues.
            if (percentsAvailable == FULL_PERCENT) {
                // Video fully cached: stop listening and load images
                if (proxyServer != null) {
                    // Unregistering stops later progress reports from reaching this listener, so
                    // the images are requested once.
                    proxyServer.unregisterCacheListener(this);
                }

                List<String> urlList = new ArrayList<>();
                urlList.add(rewardAd.getButtonImage());
                urlList.add(rewardAd.getIconImage());

                // The placement comes from the bean, which loadRewardAd stamped before registering
                // this listener.
                loadImages(activity, urlList, "reward", rewardAd.getPlacementId(), rewardAd);

                AppLogger.debug("[MelvoTorAdapter->loadRewardAd->urlList size = " + urlList.size());
            }
        }
    }

    /**
     * Bridges BannerView events to the banner listeners. Impression, leave-application,
     * show-failure and reward events are only logged.
     */
    public class BannerCallback implements AdEventListener {

        public final BannerView melvoTorBanner;

        public BannerCallback(BannerView melvoTorBanner) {
            this.melvoTorBanner = melvoTorBanner;
        }

        @Override
        public void onAdLoaded(String adId) {
            AppLogger.debug("[MelvoTorAdapter->bannerCallback->onAdLoaded");
            // add AD to Cache
            putAd("banner", adId, melvoTorBanner);
            notifyAdLoaded("banner", adId);
        }

        @Override
        public void onAdFailedToLoad(String adId, String errorMsg) {
            AppLogger.debugFormat("[MelvoTorAdapter->bannerCallback->onAdFailedToLoad %s", errorMsg);
            notifyAdFailedToLoad("banner", adId, errorMsg);
        }

        @Override
        public void onAdFailedToShow(String errorMsg) {
            AppLogger.debug("[MelvoTorAdapter->bannerCallback->onAdFailedToShow");
        }

        @Override
        public void onAdImpression(String adId) {
            AppLogger.debug("[MelvoTorAdapter->bannerCallback->onAdImpression");
        }

        @Override
        public void onAdOpened(String adId) {
            AppLogger.debug("[MelvoTorAdapter->bannerCallback->onAdOpened");
            onMelvoTorAdOpen("banner", adId);
        }

        @Override
        public void onAdClosed(String adId) {
            AppLogger.debug("[MelvoTorAdapter->bannerCallback->onAdClosed");
            // Going through onMelvoTorAdClose also removes the banner from the cache.
            onMelvoTorAdClose("banner", adId);
        }

        @Override
        public void onAdClicked(String adId) {
            AppLogger.debug("[MelvoTorAdapter->bannerCallback->onAdClicked");
            onMelvoTorAdClick("banner", adId);
        }

        @Override
        public void onAdLeaveApplication(String adId) {
            AppLogger.debug("[MelvoTorAdapter->bannerCallback->onAdLeaveApplication");
        }

        @Override
        public void onUserEarnedReward(String adId) {
            AppLogger.debug("[MelvoTorAdapter->bannerCallback->onUserEarnedReward");
        }
    }

    /**
     * Returns the "data" field of a successful response, otherwise "" (failures are reported to the listeners).
     */
    public final String convertData(String adType, String placementId, String data) {
        AppLogger.debugFormat("[MelvoTorAdapter->convertDataByAdType->adType->%s->data->%s", adType, data);
        // With no listener registered for the type, the response is dropped without parsing and
        // without any failure notice.
        if (CollectionUtils.isEmpty(listenersByType.get(adType))) {
            return "";
        }

        try {
            // Parse errors reach the catch below, which reports the exception text as the failure.
            JSONObject jsonObject = JSON.parseObject(data);

            if (!jsonObject.containsKey("code")) {
                notifyAdFailedToLoad(adType, placementId, "no code in response");
                return "";
            }

            // Example: {"code":0,"data":{...}} returns the data as JSON text;
            // {"code":1,"message":"x"} reports failure "x"; {"code":0} without data also reports
            // the message field, which may be null.
            int code = (int) jsonObject.get("code");
            if (code == SUCCESS_CODE && jsonObject.get("data") != null) {
                return jsonObject.get("data").toString();
            }

            // Notify ad failed to load
            AppLogger.debugFormat("[MelvoTorAdapter->convertDataByAdType->adType->%s->msg->%s", adType, jsonObject.get("message"));

            notifyAdFailedToLoad(adType, placementId, (String) jsonObject.get("message"));
        } catch (Exception e) {
            AppLogger.error("[MelvoTorAdapter->convertDataByAdType->Exception->%s", e.toString());
            notifyAdFailedToLoad(adType, placementId, e.toString());
        }

        return "";
    }

    /**
     * Returns the message of the exception, or "unknown" when there is no exception.
     */
    public final String describeError(Exception e) {
        String desc = "unknown";

        if (e != null) {
            // getMessage may itself return null, so the result can be null when an exception is
            // present.
            desc = e.getMessage();
        }

        return desc;
    }

    /**
     * Returns the live set stored in the map, not a copy; unknown types give an immutable empty
     * set, so the loops need no null check.
     */
    public final Set<AdEventListener> getListeners(String adType) {
        Set<AdEventListener> listeners = listenersByType.get(adType);
        return listeners == null ? Collections.<AdEventListener>emptySet() : listeners;
    }

    public final void notifyAdLoaded(String adType, String adId) {
        AppLogger.debugFormat("MelvoTorAdapter->onAdLoaded->adType->%s->adId->%s", adType, adId);
        // Null members are skipped, as in every fan-out loop here.
        for (AdEventListener listener : getListeners(adType)) {
            if (listener != null) {
                listener.onAdLoaded(adId);
            }
        }
    }

    public final void notifyAdFailedToLoad(String adType, String adId, String msg) {
        AppLogger.debugFormat("MelvoTorAdapter->onAdFailedToLoad->adType->%s->adId->%s->reason->%s", adType, adId, msg);
        for (AdEventListener listener : getListeners(adType)) {
            if (listener != null) {
                listener.onAdFailedToLoad(adId, msg);
            }
        }
    }

    /**
     * Removes by type alone; no placement id is involved.
     */
    public void removeCachedAd(String adType) {
        AdCache.getInstance().removeMelvotorCache(adType);
    }

    /**
     * This is the only caching step for interstitial and reward ads, reached only at the end of
     * loadImages.
     */
    public void putAd(String adType, String adId, Object value) {
        AdCache.getInstance().addMelvotorAd(adType, adId, value);
    }

    /**
     * Looks up by type alone, so show methods read whichever ad was last stored for that type.
     */
    public Object getCachedAd(String adType) {
        return AdCache.getInstance().getMelvotorAd(adType);
    }

    /**
     * Follows the same replace-or-keep rule as registerAdListener.
     */
    @Override
    public void setAdListener(String adType, AdEventListener listener) {
        registerAdListener(adType, listener);
    }

    /**
     * A null intent returns without starting anything; the Logger line runs before that check.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
