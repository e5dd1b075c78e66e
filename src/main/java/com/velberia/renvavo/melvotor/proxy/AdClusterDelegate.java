/*
 * Routes ad loading, showing and lifecycle calls from one shared instance to the MelvoTorDelegate
 * registered under the current platform name. Each request and event is reported through
 * AdReporter before it is forwarded to the caller's IAdLoadListener. initPlatform sets that name
 * and should run before loads and shows; until then, and for any unregistered name, calls go to
 * the entry under the default key. Show calls check readiness first. If the ad is not ready and
 * Melvotor units were found, a runnable is posted that later picks the current platform or the
 * Melvotor platform depending on AdCache. Shows on the current platform obey a per-type cap kept
 * in AdStrategyStore (a count and a last-show time) against the interval and maximum from
 * AdStrategyHelper. AdListenerProxy is the per-type listener that reports events, clears pending
 * state and hands callbacks to AdMessenger.post.
 */
package com.velberia.renvavo.melvotor.proxy;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.velberia.renvavo.melvotor.IAdLoadListener;
import com.velberia.renvavo.melvotor.launcher.AdLauncher;

import java.util.HashMap;
import java.util.Map;

import adapter.AdLogger;
import ad.renvavo.MelvoTorAdapter;
import ad.renvavo.AdmobAdapter;
import ad.renvavo.HouseAdAdapter;
import ad.renvavo.ToponAdapter;
import melvotor.cache.AdCache;
import app.noop.NoOpAdPlatform;
import ad.report.AdReporter;
import ad.report.AppLogger;
import ad.sdk.AdEventListener;
import ad.sdk.AdLoader2;
import ad.sdk.MelvoTorDelegate;
import app.ads.AdStrategyStore;
import ad.strategy.AdStrategyHelper;
import app.util.AdMessenger;

/**
 * 辅助类
 * 广告初始化后 融合广告sdk广告展示时 工具类，包含相关广告调用所有方法
 *
 */
public class AdClusterDelegate implements AdLoader2 {

    public static final String TAG = "AdClusterDelegate";
    /**
     * 未找到指定平台时使用的默认平台的键
     */
    public static final String DEFAULT_PLATFORM_KEY = "\u8836\u9c45\u9f15";

    /**
     * 记录当前的广告平台名称
     */
    public String activePlatform = DEFAULT_PLATFORM_KEY;

    /**
     * 平台名称到广告平台的映射
     */
    public static final Map<String, MelvoTorDelegate> platformMap = new HashMap<>();

    static {
        // The default key maps to a NoOpAdPlatform instance, which getPlatform and
        // getPlatformOrDefault return for any name they cannot resolve. As long as this entry
        // stays, lookups through those methods never yield null. The entries are put once, in this
        // static initializer.
        platformMap.put(DEFAULT_PLATFORM_KEY, new NoOpAdPlatform());
        platformMap.put("Admob", new AdmobAdapter());
        platformMap.put("Applovin_MAX", new AdLogger());
        platformMap.put("Topon", new ToponAdapter());
        // This key holds MelvoTorAdapter's shared instance rather than a new object.
        // getMelvotorPlatform, getPlatform("Melvotor") and the proxy registered in
        // registerListenerByAdType all resolve to this one object.
        platformMap.put("Melvotor", MelvoTorAdapter.getInstance());
        platformMap.put("Renvavo", new HouseAdAdapter());
    }

    /**
     * 参数错误上报时使用的接口名称
     */
    public String rewardLoadMethod = "loadRewardAd";
    /**
     * Each load method passes its own field to AdReporter.logPair as the method name when the ad
     * id is empty. Changing a value changes only that report label.
     */
    public String bannerLoadMethod = "loadBannerAd";
    public String interstitialLoadMethod = "loadInterstitialAd";
    public String nativeLoadMethod = "loadNativeAd";

    /**
     * 是否配置了adworks广告位，为true时广告未准备好会延迟按策略展示
     */
    public boolean hasMelvotorUnits = false;

    /**
     * Double-checked locking. The unsynchronized check skips the lock once the instance exists.
     * The second check inside the lock stops two threads that both passed the first check from
     * each creating an object. The volatile field lets threads that read it without the lock see a
     * fully built object.
     */
    public static AdClusterDelegate getInstance() {
        if (instance == null) {
            synchronized (AdClusterDelegate.class) {
                if (instance == null) {
                    instance = new AdClusterDelegate();
                }
            }
        }
        return instance;
    }

    public static volatile AdClusterDelegate instance;

    /**
     * Private, so code outside this class can only reach the object through getInstance.
     */
    private AdClusterDelegate() {

    }

    @Override
    public void onResume(Activity activity) {
        AppLogger.debugFormat("[%s->%s->onResume",TAG, activePlatform);
        // Only the platform that is current at this moment receives lifecycle calls; the Melvotor
        // platform gets them only when it is the current one.
        getCurrentPlatform().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        AppLogger.debugFormat("[%s->%s->onPause",TAG, activePlatform);
        getCurrentPlatform().onPause(activity);

    }

    @Override
    public void onDestroy(Activity activity) {
        AppLogger.debugFormat("[%s->%s->onDestroy",TAG, activePlatform);
        getCurrentPlatform().onDestroy(activity);
        // AdCache is cleared after the platform's own onDestroy, on every activity destroy routed
        // here. Afterwards showAdByStrategy decides from whatever AdCache then reports as
        // available.
        AdCache.getInstance().clearCache();
    }

    /**
     ** 加载奖励广告  + 接口异常日志埋点
     *
     * @param activity       Activity
     * @param adId           广告id
     * @param adLoadListener 广告回调
     */
    @Override
    public void loadRewardAd(Activity activity, final String adId, final IAdLoadListener adLoadListener, final String customMsg) {
        // TextUtils.isEmpty is true for both null and "", so either kind of id is logged and the
        // call returns. The listener gets no callback at all, and no platform load starts.
        if (TextUtils.isEmpty(adId)) {
            AdReporter.logPair(rewardLoadMethod, "AdClusterDelegate loadRewardAd id cannot be empty");
            AppLogger.debugFormat("[%s->AdClusterDelegate->loadRewardAd->id cannot be empty", TAG);
            return;
        }

        AppLogger.debugFormat("[%s->%s->loadRewardAd->%s->%s",TAG, activePlatform, adId, adLoadListener);
        //上报：发起请求
        AdReporter.reportRequest("reward", adId, activePlatform, customMsg);

        // The listener methods read activePlatform when each event fires, not when the load was
        // requested. Events that arrive after initPlatform switches platforms are therefore reported
        // under the new name. savedAdId is kept because onAdFailedToShow receives no id.
        getCurrentPlatform().loadRewardAd(activity, adId, new AdEventListener() {
            private final String savedAdId = adId;

            @Override
            public void onAdLoaded(String adId) {
                //上报：加载成功
                AdReporter.reportLoadSuccess("reward", adId, activePlatform, customMsg);
                // A null listener only skips forwarding; every event is still reported, in this
                // callback and the ones below.
                if (null != adLoadListener) {
                    adLoadListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(String adId, String msg) {
                //上报：加载失败
                AdReporter.reportLoadFailed("reward", adId, msg, activePlatform, customMsg);
                if (null != adLoadListener) {
                    adLoadListener.onAdFailedToLoad(msg);
                }
            }

            @Override
            public void onAdOpened(String adId) {
                //上报：展示成功
                AdReporter.reportShowSuccess("reward", adId, activePlatform, customMsg);
                if (null != adLoadListener) {
                    adLoadListener.onAdOpened();
                }
            }

            @Override
            public void onAdLeaveApplication(String adId) {
                //上报：跳转离开应用
                AdReporter.reportLeaveApp("reward", adId, activePlatform, customMsg);
                if (null != adLoadListener) {
                    adLoadListener.onAdLeaveApplication();
                }
            }

            // In the report, msg + "" turns a null message into the text "null". The listener gets
            // msg unchanged, null included.
            @Override
            public void onAdFailedToShow(String msg) {
                //上报：展示失败
                AdReporter.reportShowFailed("reward", savedAdId, msg + "", activePlatform, customMsg);
                if (null != adLoadListener) {
                    adLoadListener.onAdFailedToShow(msg);
                }
            }

            @Override
            public void onAdClosed(String adId) {
                //上报：关闭
                AdReporter.reportClose("reward", adId, activePlatform, customMsg);
                if (null != adLoadListener) {
                    adLoadListener.onAdClosed();
                }
            }

            // Completion of a rewarded view is reported as play-complete and then forwarded as
            // onUserEarnedReward.
            @Override
            public void onUserEarnedReward(String adId) {
                //上报：播放完成
                AdReporter.reportPlayComplete("reward", adId, activePlatform, customMsg);
                if (null != adLoadListener) {
                    adLoadListener.onUserEarnedReward();
                }
            }

            @Override
            public void onAdImpression(String adId) {
                if (null != adLoadListener) {
                    adLoadListener.onAdClicked();
                }
            }

            @Override
            public void onAdClicked(String adId) {
                //上报：点击
                AdReporter.reportClick("reward", adId, activePlatform, customMsg);
                if (null != adLoadListener) {
                    adLoadListener.onAdClicked();
                }
            }
        });
    }

    /**
     * 加载横幅广告  + 接口异常日志埋点
     *
     * @param activity       Activity
     * @param adId           广告id
     * @param adLoadListener 广告回调
     */
    @Override
    public void loadBannerAd(Activity activity, final String adId, final IAdLoadListener adLoadListener, final String customMsg) {
        if (TextUtils.isEmpty(adId)) {
            AdReporter.logPair(bannerLoadMethod, "AdClusterDelegate loadBannerAd id cannot be empty");
            AppLogger.debugFormat("[%s->AdClusterDelegate->loadBannerAd->id cannot be empty",TAG);
            return;
        }
        AppLogger.debugFormat("[%s->%s->loadBannerAd->%s->%s",TAG, activePlatform, adId, adLoadListener);
        //上报：发起请求
        AdReporter.reportRequest("banner", adId, activePlatform, customMsg);

        // No savedAdId is kept here, because onAdFailedToShow, the one event without an id, does
        // nothing for banners.
        getCurrentPlatform().loadBannerAd(activity, adId, new AdEventListener() {

            @Override
            public void onAdLoaded(String adId) {
                //上报：加载成功
                AdReporter.reportLoadSuccess("banner", adId, activePlatform, customMsg);
                if (null != adLoadListener) {
                    adLoadListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(String adId, String msg) {
                //上报：加载失败
                AdReporter.reportLoadFailed("banner", adId, msg, activePlatform, customMsg);

                if (null != adLoadListener) {
                    adLoadListener.onAdFailedToLoad(msg);
                }
            }

            @Override
            public void onAdOpened(String adId) {
                //上报：点击
                AdReporter.reportClick("banner", adId, activePlatform, customMsg);

                if (null != adLoadListener) {
                    adLoadListener.onAdOpened();
                }
            }

            // Leaving the app is reported here but not forwarded to the banner listener.
            @Override
            public void onAdLeaveApplication(String adId) {
                //上报：跳转离开应用
                AdReporter.reportLeaveApp("banner", adId, activePlatform, customMsg);
            }

            @Override
            public void onAdFailedToShow(String msg) {
            }

            @Override
            public void onAdClosed(String adId) {
                //上报：关闭
                AdReporter.reportClose("banner", adId, activePlatform, customMsg);
                if (null != adLoadListener) {
                    adLoadListener.onAdClosed();
                }
            }

            @Override
            public void onAdImpression(String adId) {
                if (null != adLoadListener) {
                    adLoadListener.onAdClicked();
                }
            }

            @Override
            public void onAdClicked(String adId) {
                //上报：点击
                AdReporter.reportClick("banner", adId, activePlatform, customMsg);
                if (null != adLoadListener) {
                    adLoadListener.onAdClicked();
                }
            }

            @Override
            public void onUserEarnedReward(String adId) {
            }
        });
    }

    /**
     * 加载插屏广告  + 接口异常日志埋点
     *
     * @param activity       Activity
     * @param adId           广告id
     * @param adLoadListener 广告回调
     */
    @Override
    public void loadInterstitialAd(Activity activity, final String adId, final IAdLoadListener adLoadListener, final String customMsg) {
        if (TextUtils.isEmpty(adId)) {
            AdReporter.logPair(interstitialLoadMethod, "AdClusterDelegate loadInterstitialAd id cannot be empty");
            AppLogger.debugFormat("[%s->AdClusterDelegate->loadInterstitialAd->id cannot be empty",TAG);
            return;
        }
        AppLogger.debugFormat("[%s->%s->loadInterstitialAd->%s->%s",TAG, activePlatform, adId, adLoadListener);
        //上报：发起请求
        AdReporter.reportRequest("interstitial", adId, activePlatform, customMsg);

        // As in loadRewardAd, the id is kept so that onAdFailedToShow, which receives none, can
        // still report it.
        getCurrentPlatform().loadInterstitialAd(activity, adId, new AdEventListener() {
            private final String savedAdId = adId;

            @Override
            public void onAdLoaded(String adId) {
                //上报：加载成功
                AdReporter.reportLoadSuccess("interstitial", adId, activePlatform, customMsg);

                if (null != adLoadListener) {
                    adLoadListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(String adId, String msg) {
                //上报：加载失败
                AdReporter.reportLoadFailed("interstitial", adId, msg, activePlatform, customMsg);
                if (null != adLoadListener) {
                    adLoadListener.onAdFailedToLoad(msg);
                }
            }

            @Override
            public void onAdOpened(String adId) {
                //上报：展示成功
                AdReporter.reportShowSuccess("interstitial", adId, activePlatform, customMsg);
                if (null != adLoadListener) {
                    adLoadListener.onAdOpened();
                }
            }

            @Override
            public void onAdClosed(String adId) {
                //上报：关闭
                AdReporter.reportClose("interstitial", adId, activePlatform, customMsg);

                if (null != adLoadListener) {
                    adLoadListener.onAdClosed();
                }
            }

            @Override
            public void onAdLeaveApplication(String adId) {
                //上报：跳转离开应用
                AdReporter.reportLeaveApp("interstitial", adId, activePlatform, customMsg);

                if (null != adLoadListener) {
                    adLoadListener.onAdLeaveApplication();
                }
            }

            @Override
            public void onAdFailedToShow(String msg) {
                //上报：展示失败
                AdReporter.reportShowFailed("interstitial", savedAdId, msg + "", activePlatform, customMsg);
                if (null != adLoadListener) {
                    // String.valueOf passes "null" in place of a null message.
                    adLoadListener.onAdFailedToShow(String.valueOf(msg));
                }
            }

            @Override
            public void onAdImpression(String adId) {
                if (null != adLoadListener) {
                    adLoadListener.onAdClicked();
                }
            }

            @Override
            public void onAdClicked(String adId) {
                //上报：点击
                AdReporter.reportClick("interstitial", adId, activePlatform, customMsg);

                if (null != adLoadListener) {
                    adLoadListener.onAdClicked();
                }
            }

            @Override
            public void onUserEarnedReward(String adId) {
            }
        });
    }

    /**
     * 加载原生广告    接口异常日志埋点
     *
     * @param activity       Activity
     * @param adId           广告id
     * @param adLoadListener 广告回调
     */
    @Override
    public void loadNativeAd(Activity activity, final String adId, final IAdLoadListener adLoadListener, final String customMsg) {
        if (TextUtils.isEmpty(adId)) {
            AdReporter.logPair(nativeLoadMethod, "AdClusterDelegate loadNativeAd id cannot be empty");
            AppLogger.debugFormat("[%s->AdClusterDelegate->loadNativeAd->id cannot be empty",TAG);
            return;
        }
        AppLogger.debugFormat("[%s->%s->loadNativeAd->%s->%s",TAG, activePlatform, adId, adLoadListener);
        //上报：发起请求
        AdReporter.reportRequest("native", adId, activePlatform, customMsg);

        // Native ads report show success when an impression arrives, not in onAdOpened.
        getCurrentPlatform().loadNativeAd(activity, adId, new AdEventListener() {

            @Override
            public void onAdLoaded(String adId) {
                //上报：加载成功
                AdReporter.reportLoadSuccess("native", adId, activePlatform, customMsg);
                if (null != adLoadListener) {
                    adLoadListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToShow(String msg) {
            }

            @Override
            public void onAdOpened(String adId) {
                //上报：点击
                AdReporter.reportClick("native", adId, activePlatform, customMsg);

                if (null != adLoadListener) {
                    adLoadListener.onAdOpened();
                }
            }

            @Override
            public void onAdLeaveApplication(String adId) {
                //上报：跳转离开应用
                AdReporter.reportLeaveApp("native", adId, activePlatform, customMsg);
            }

            @Override
            public void onAdFailedToLoad(String adId, String msg) {
                //上报：加载失败
                AdReporter.reportLoadFailed("native", adId, msg, activePlatform, customMsg);
                if (null != adLoadListener) {
                    adLoadListener.onAdFailedToLoad(msg);
                }
            }

            // This is the only inline listener in this class that reports show success on
            // impression.
            @Override
            public void onAdImpression(String adId) {
                //上报：展示成功
                AdReporter.reportShowSuccess("native", adId, activePlatform, customMsg);
                if (null != adLoadListener) {
                    adLoadListener.onAdClicked();
                }
            }

            @Override
            public void onAdClicked(String adId) {
                //上报：点击
                AdReporter.reportClick("native", adId, activePlatform, customMsg);
                if (null != adLoadListener) {
                    adLoadListener.onAdClicked();
                }
            }

            @Override
            public void onUserEarnedReward(String adId) {
            }

            @Override
            public void onAdClosed(String adId) {
                //上报：关闭
                AdReporter.reportClose("native", adId, activePlatform, customMsg);
                
                if (null != adLoadListener) {
                    adLoadListener.onAdClosed();
                }
            }
        });
    }


    /**
     * 为当前平台和adworks平台注册指定广告类型的监听
     *
     * @param adType         广告类型
     * @param adLoadListener 广告回调
     */
    @Override
    public void registerListenerByAdType(String adType, IAdLoadListener adLoadListener, String customMsg) {
        // The proxies copy activePlatform now. Unlike the inline listeners in the load methods,
        // which read the field when an event fires, events through these proxies keep the name
        // from registration time. A platform selected later by initPlatform gets no listener from
        // this call until it is made again.
        AppLogger.debugFormat("[%s->%s registerListenerById->%s",TAG, activePlatform, adType);

        // Both the current platform and the Melvotor platform get a proxy holding the same
        // listener. Events from the Melvotor fallback in showMelvotorAd therefore reach the caller
        // too, reported under "Melvotor".
        getCurrentPlatform().setAdListener(adType, new AdListenerProxy(activePlatform, adType, adLoadListener, customMsg));
        getMelvotorPlatform().setAdListener(adType, new AdListenerProxy("Melvotor", adType, adLoadListener, customMsg));
    }

    /**
     * @param adType 广告类型
     * @return true  当前平台该类型广告已准备好
     */
    @Override
    public boolean isAdReady(Activity activity, String adType, String customMsg) {
        // Only the current platform is asked; Melvotor readiness is checked separately in
        // showMelvotorAd. Each show call reaches this method through isAdReadyWithDelay, so every
        // show request also produces one cache-status report.
        AppLogger.debugFormat("[%s->%s isAdReady->%s",TAG,activePlatform, adType);
        //上报：缓存状态
        boolean result = getCurrentPlatform().isAdReady(activity, adType);
        AdReporter.reportCacheStatus(result,adType,customMsg);
        return result;
    }

    @Override
    public void initPlatform(Activity activity, String platformName, String platformId) {
        AppLogger.debugFormat("[%s->%s->initThirdAdPlatform %s",TAG, platformName, platformId);
        this.activePlatform = platformName;

        //针对接入的第三方融合广告SDK 初始化
        getCurrentPlatform().initAd(activity, platformId);

        // The flag is only ever set to true here. A later initPlatform with no Melvotor units leaves it
        // true.
        if (!AdStrategyHelper.getInstance().getMelvotorUnits().isEmpty()){
            hasMelvotorUnits = true;
        }
    }

    /**
     * * 显示广告策略 banner
     *
     * @param activity  Activity
     * @param gravity   展示位置
     * @param container 广告容器
     * @return false 表示广告未准备好或未展示
     */
    @Override
    public boolean showBannerAd(Activity activity, int gravity, ViewGroup container, String customMsg) {
        AppLogger.debugFormat("[%s->%s->showBannerAd->%s->%d",TAG, activePlatform, "banner", gravity);
        // When the ad is ready it is shown now, and the platform's result is returned. When it is
        // not ready, false is returned at once even if a delayed strategy show has been posted, so
        // the caller never learns the outcome of that later attempt.
        if (isAdReadyWithDelay(activity, "banner", customMsg, () -> showBannerByStrategy(activity, customMsg, gravity, container))) {

            return showAdByType(activity, "banner", customMsg, gravity, container);
        }
        return false;
    }

    @Override
    public boolean showInterstitialAd(Activity activity, String customMsg) {
        AppLogger.debugFormat("[%s->%s->showInterstitialAd",TAG, activePlatform);
        // Interstitials take no position or container, so Gravity.NO_GRAVITY and null fill those
        // arguments of showAdByType.
        if (isAdReadyWithDelay(activity, "interstitial", customMsg, () -> showInterstitialByStrategy(activity, customMsg))) {
            return showAdByType(activity, "interstitial", customMsg, Gravity.NO_GRAVITY, null);
        }
        return false;
    }

    @Override
    public boolean showNativeAd(Activity activity, ViewGroup container, final String customMsg) {
        AppLogger.debugFormat("[%s->%s->showNativeAd->%s",TAG, activePlatform, "native");
        if (isAdReadyWithDelay(activity, "native", customMsg, () -> showNativeByStrategy(activity, customMsg, container))) {
            // Native shows ignore gravity but pass the caller's container through to the platform.
            return showAdByType(activity, "native", customMsg, Gravity.NO_GRAVITY, container);
        }
        return false;
    }

    @Override
    public boolean showRewardAd(Activity activity, String customMsg) {
        AppLogger.debugFormat("[%s->%s->showRewardAd->%s",TAG, activePlatform, "reward");
        if (isAdReadyWithDelay(activity, "reward", customMsg, () -> showRewardByStrategy(activity, customMsg))) {
            // Reward shows also pass neither gravity nor container.
            return showAdByType(activity, "reward", customMsg, Gravity.NO_GRAVITY, null);
        }

        return false;
    }

    /**
     * These four wrappers are the runnables posted by isAdReadyWithDelay. Each fixes the adType
     * string and fills the position arguments the type does not use.
     */
    public final void showBannerByStrategy(Activity activity, String customMsg, int gravity, ViewGroup container) {
        showAdByStrategy(activity, "banner", customMsg, gravity, container);
    }

    public final void showInterstitialByStrategy(Activity activity, String customMsg) {
        showAdByStrategy(activity, "interstitial", customMsg, Gravity.NO_GRAVITY, null);
    }

    public final void showNativeByStrategy(Activity activity, String customMsg, ViewGroup container) {
        showAdByStrategy(activity, "native", customMsg, Gravity.NO_GRAVITY, container);
    }

    public final void showRewardByStrategy(Activity activity, String customMsg) {
        showAdByStrategy(activity, "reward", customMsg, Gravity.NO_GRAVITY, null);
    }

    /**
     * 广告未准备好且配置了adworks广告位时，延迟执行runnable
     *
     * @param activity
     * @param adType   广告类型
     * @param runnable 延迟执行的展示任务
     */
    public final boolean isAdReadyWithDelay(final Activity activity, String adType, String customMsg, Runnable runnable) {
        // Readiness is read once, and that value is returned whether or not a retry was posted.
        // Two quick not-ready calls for the same type post two runnables, and each one runs
        // showAdByStrategy on its own. Example: reward not ready with units found, so the runnable
        // is posted with the reward timeout and false is returned.
        final boolean ready = isAdReady(activity, adType, customMsg);
        AppLogger.debugFormat("%s->isAdReadyWithDelay->isReady->%s ",TAG, ready);

        //延迟检查是否调用第三方广告
        if (!ready && hasMelvotorUnits) {
            // A delayed retry happens only when Melvotor units were found at initPlatform; without them a
            // not-ready ad is simply not shown. The delay is the per-type show timeout, and the
            // runnable then goes through showAdByStrategy.
            AdMessenger.postMessageDelayed(runnable, AdStrategyHelper.getInstance().getShowTimeOut(adType));
        }
        // True here means only that the current platform reported the ad ready.
        return ready;
    }

    /**
     * 获取活跃的广告平台
     *
     * @return 当前活跃的广告平台
     */
    public final MelvoTorDelegate getCurrentPlatform() {
        // activePlatform is read on every call, so once initPlatform switches platforms, later calls go
        // to the new one.
        return getPlatformOrDefault(activePlatform);
    }

    /**
     * 获取指定的广告平台 + platformName
     *
     * @param platformName
     * @return adworks代理对象
     */
    public MelvoTorDelegate getPlatform(final String platformName) {
        // A null name misses the HashMap lookup and falls through to the default entry. Unlike
        // getPlatformOrDefault, this method does no emptiness check and relies on the lookup
        // alone.
        if (platformMap.get(platformName) != null) {
            return platformMap.get(platformName);
        }

        return platformMap.get(DEFAULT_PLATFORM_KEY);
    }

    /**
     * 获取adworks广告平台
     *
     * @return adworks代理对象
     */
    public final MelvoTorDelegate getMelvotorPlatform() {
        // Resolves to the same object that showMelvotorAd gets through getPlatform("Melvotor").
        return getPlatformOrDefault("Melvotor");
    }


    /**
     * 获取指定广告平台，名称为空或不存在时返回默认平台
     *
     * @param platform 平台名称
     * @return 指定平台
     */
    public final MelvoTorDelegate getPlatformOrDefault(final String platform) {
        // A null or empty name goes straight to the default entry without a lookup; a name missing
        // from the map ends there too.
        if (!TextUtils.isEmpty(platform) && platformMap.get(platform) != null) {
            return platformMap.get(platform);
        }

        return platformMap.get(DEFAULT_PLATFORM_KEY);
    }

    /**
     * 按展示策略在当前平台展示广告
     *
     * @param activity
     * @param adType    广告类型
     * @param customMsg 自定义上报信息
     * @param gravity   广告展示位置
     */

    public final boolean showAdByType(Activity activity, final String adType, String customMsg, int gravity, ViewGroup container) {
        AppLogger.debugFormat("[%s->showAd",TAG);
        // The name is captured once so both the not-shown and shown reports carry the platform
        // that was current on entry.
        String activePlatformTemp = activePlatform;
        // A blocked show is reported and returns false without calling recordShowAd, so the stored
        // count and time are left untouched.
        if (!canShowAd(adType)) {
            AdReporter.reportNotShow(adType, "", activePlatformTemp, customMsg);
            AppLogger.debugFormat("showAd->%s->show num had max ", adType);
            return false;
        }

        // The show is reported and counted before the platform is asked to show. A platform call
        // that then returns false has still advanced the count or reset the window.
        AdReporter.reportShow(adType, "", activePlatformTemp, customMsg);
        recordShowAd(adType);
        // An adType outside these four cases has already been reported and recorded when it
        // reaches the final return of false.
        switch (adType) {
            case "reward":
                return getCurrentPlatform().showRewardAd(activity);
            case "interstitial":
                return getCurrentPlatform().showInterstitialAd(activity);
            case "native":
                return getCurrentPlatform().showNativeAd(activity, container);
            case "banner":
                return getCurrentPlatform().showBannerAd(activity, gravity, container);
        }
        return false;
    }

    /**
     * 展示广告策略：缓存可用时用当前平台展示，否则用adworks展示
     *
     * @param activity  activity
     * @param adType    广告类型
     * @param customMsg 自定义key=value格式
     * @param gravity   广告展示位置
     * @param container
     */
    public final void showAdByStrategy(Activity activity, String adType, String customMsg, int gravity, ViewGroup container) {
        AppLogger.debugFormat("[%s->showAdByStrategy %s",TAG, adType);
        // The choice between the current platform and Melvotor is made from AdCache when this runs.
        // On the delayed path that is when the runnable fires, not when the show was requested.
        if (AdCache.getInstance().isCacheAvailable(adType, false)) {
            //第三方融合广告SDK 展示广告
            showAdByType(activity, adType, customMsg, gravity, container);
        } else {
            //adworks渠道广告 展示广告
            showMelvotorAd(activity, adType, customMsg, gravity, container);
        }
    }

    /**
     * 用adworks平台展示广告并上报是否展示
     *
     * @param activity  activity
     * @param adType    广告类型
     * @param customMsg 自定义上报信息
     * @param gravity   广告展示位置
     */
    public final void showMelvotorAd(Activity activity, String adType, String customMsg, int gravity, ViewGroup container) {
        AppLogger.debugFormat("[%s->showMelvotorAd",TAG);
        boolean result = false;
        // Only this platform's readiness decides the outcome here; the current platform is not
        // consulted.
        MelvoTorDelegate melvoTorDelegate = getPlatform("Melvotor");

        // This path never calls canShowAd or recordShowAd, so these shows neither check nor
        // advance the per-type count and interval. Its reports always name "Melvotor", whatever the
        // active platform is. A not-ready ad or an unknown adType leaves result false and is
        // reported as not shown.
        if (melvoTorDelegate.isAdReady(activity, adType)) {
            switch (adType) {
                case "reward":
                    result = melvoTorDelegate.showRewardAd(activity);
                    break;
                case "interstitial":
                    result = melvoTorDelegate.showInterstitialAd(activity);
                    break;
                case "native":
                    result = melvoTorDelegate.showNativeAd(activity, container);
                    break;
                case "banner":
                    result = melvoTorDelegate.showBannerAd(activity, gravity, container);
                    break;
            }
        }

        // A false result covers all three cases: not ready, unknown type, or the platform
        // declining to show.
        if (!result) {
            //上报：不展示
            AdReporter.reportNotShow(adType, "", "Melvotor", customMsg);
        } else {
            //上报：展示
            AdReporter.reportShow(adType, "", "Melvotor", customMsg);
        }
        AppLogger.debugFormat("%s->showAdworksAd->%s->isShow->%s",TAG, adType, result);
    }

    /**
     * 记录一次展示：间隔未到时累加次数，否则重置展示时间和次数
     *
     * @param adType 广告类型
     */
    public final void recordShowAd(String adType) {
        // The count increases only if the stored time differs from 1000L, the count is non-zero
        // and the interval has not yet passed; otherwise the time is set to now and the count to
        // 1. Example with a 60000 interval: first show gives count 1, a show 10 s later gives 2,
        // and a show 70 s after the first resets to 1.
        if (AdStrategyStore.getExistingInstance().getTime(adType) != 1000L
                && AdStrategyStore.getExistingInstance().getNum(adType) != 0 && !isConformTimeInterval(adType)) {
            addShowNum(adType);
        } else {
            AppLogger.debugFormat("[%s->show ad->recordShowAdByAdType->init show time and num", TAG);
            recordShowTime(adType);
            initShowNum(adType);
        }
    }

    /**
     * 添加展示次数
     *
     * @param adType 广告类型
     */
    public final void addShowNum(String adType) {
        // recordShowAd calls this only when the stored count is non-zero, so the reset branch is
        // reached only for a negative stored count, which is set to 1.
        int currentShowNum = getShowNum(adType);
        if (currentShowNum > 0) {
            currentShowNum += 1;
            AppLogger.debugFormat("[%s->show ad->addShowNumByAdType->adType -> %s ->currentShowNum = %d ",TAG, adType, currentShowNum);
            //保存展示次数
            AdStrategyStore.getExistingInstance().saveNum(adType, currentShowNum);
        } else {
            //设置展示次数
            initShowNum(adType);
        }
    }

    /**
     * 是否可以展示广告
     *
     * @param adType 广告类型
     * @return true 可以展示
     */
    public boolean canShowAd(String adType) {
        // A stored count of 0 or less always allows a show. Otherwise, an elapsed interval allows
        // it, and within the interval the count must stay below the maximum. Example with maximum
        // 3 and interval 60000: shows at 0 s, 10 s and 20 s bring the count to 3, a try at 30 s is
        // blocked, and one at 61 s passes and resets the count to 1.
        int showNum = AdStrategyStore.getExistingInstance().getNum(adType);
        if (showNum > 0) {
            //满足时间间隔策略
            if (isConformTimeInterval(adType)) {
                return true;
            }
            //达到展示总次数则不可以展示
            return isConformShowNum(adType);
        }
        return true;
    }

    /**
     * 是否未达到展示总次数
     *
     * @param adType 广告类型
     * @return true 未达到上限 可以展示
     */
    public final boolean isConformShowNum(String adType) {
        //展示总次数
        int showMaxNum = AdStrategyHelper.getInstance().getShowAdMaxNum(adType);
        //当前展示次数
        int currentShowNum = getShowNum(adType);
        // The comparison is strict, so with a maximum of 3 a stored count of 3 blocks further
        // shows until the interval passes. A maximum of 0 blocks every show within the interval
        // after the first one.
        AppLogger.debugFormat("[%s->show ad->isConformShowNum->currentShowNum = %d ->showMaxNum = %d",TAG, currentShowNum, showMaxNum);
        //未达到上限 可以展示
        return currentShowNum < showMaxNum;
    }

    /**
     * 是否满足展示时间间隔
     *
     * @param adType 广告类型
     * @return true 距上次展示已超过间隔
     */
    public final boolean isConformTimeInterval(String adType) {
        //展示时间
        long lastTime = AdStrategyStore.getExistingInstance().getTime(adType);
        //当前时间
        long currentTime = System.currentTimeMillis();
        //获取当前广告类型 对应的展示间隔
        long showAdInterval = AdStrategyHelper.getInstance().getShowAdInterval(adType);
        // The stored time and the interval are compared directly with a System.currentTimeMillis
        // difference.
        AppLogger.debugFormat("[%s->show ad->isConformTimeInterval->currentTime = %s ->lastTime = %s",TAG, currentTime + "", lastTime + "");

        // If the clock moves back below lastTime, the difference is negative and the interval
        // counts as not passed until the clock reaches lastTime plus the interval.
        return currentTime - lastTime >= showAdInterval;
    }

    /**
     * 获取展示次数
     *
     * @param adType 广告类型
     * @return 展示次数
     */
    public final int getShowNum(String adType) {
        // Reads the same stored value that canShowAd and recordShowAd read directly from
        // AdStrategyStore.
        return AdStrategyStore.getExistingInstance().getNum(adType);
    }

    /**
     * 保存展示时间 +adType
     *
     * @param adType 广告类型
     */
    public final void recordShowTime(String adType) {
        // Wall-clock time is stored, so the interval checks follow changes to the device clock.
        AdStrategyStore.getExistingInstance().saveTime(System.currentTimeMillis(), adType);
    }

    /**
     * 设置展示次数 +adType
     *
     * @param adType 广告类型
     */
    public final void initShowNum(String adType) {
        //展示次数重置为1
        AdStrategyStore.getExistingInstance().saveNum(adType, 1);
    }

    /**
     * 上报广告事件并转发给IAdLoadListener的代理监听
     */
    public static class AdListenerProxy implements AdEventListener {
        /**
         * All four fields are final and fixed at construction. The platform name in reports
         * therefore cannot follow a later initPlatform.
         */
        public final String platform;
        public final String adType;
        public final IAdLoadListener listener;
        public final String customMsg;

        public AdListenerProxy(String platform, String adType, IAdLoadListener adLoadListener, String customMsg) {
            this.platform = platform;
            this.adType = adType;
            this.listener = adLoadListener;
            this.customMsg = customMsg;
        }

        @Override
        public void onAdOpened(String adId) {
            // Banner events are not reported as show success here or in onAdImpression, though the
            // listener is still notified.
            if (!TextUtils.equals(adType, "banner")) {
                //上报：展示
                AdReporter.reportShowSuccess(adType, adId, platform, customMsg);
            }

            if (null != listener) {
                // Reporting runs in the calling thread before this post, so the report always
                // comes before the listener's callback. The method reference binds listener now,
                // after the null check.
                AdMessenger.post(listener::onAdOpened);
            }
        }

        @Override
        public void onAdFailedToLoad(String adId, String msg) {
            //上报：加载失败
            AdReporter.reportLoadFailed(adType, adId, msg, platform, customMsg);

            //取消超时
            AdMessenger.cancelAd(adType);
            //将失败广告从正在加载移出
            AdLauncher.getInstance().removeAdRequest(adType);
            if (null != listener) {
                // listener is final, so the null check made before posting still holds when the
                // task runs. notifyFailedToLoad itself does not check for null.
                AdMessenger.post(() -> notifyFailedToLoad(msg));
            }
        }

        /**
         * Called only from the posted task in onAdFailedToLoad, after the listener was found to be
         * non-null.
         */
        public final void notifyFailedToLoad(String msg) {
            listener.onAdFailedToLoad(msg);
        }

        /**
         * The timeout is cancelled and the pending request removed before reporting, as in
         * onAdFailedToLoad. Both are keyed by adType alone, so a result for any id of this type
         * clears the pending state for the whole type.
         */
        @Override
        public void onAdLoaded(String adId) {
            //取消超时
            AdMessenger.cancelAd(adType);

            //将加载成功从正在加载移出
            AdLauncher.getInstance().removeAdRequest(adType);

            //上报：加载成功
            AdReporter.reportLoadSuccess(adType, adId, platform, customMsg);

            if (null != listener) {
                AdMessenger.post(listener::onAdLoaded);
            }
        }

        @Override
        public void onAdLeaveApplication(String adId) {
            //上报：跳转离开应用
            AdReporter.reportLeaveApp(adType, adId, platform, customMsg);

            // Unlike the banner and native inline listeners in the load methods, this proxy
            // forwards leaving the app for every type.
            if (null != listener) {
                AdMessenger.post(listener::onAdLeaveApplication);
            }
        }

        @Override
        public void onAdClosed(String adId) {
            //上报：关闭
            AdReporter.reportClose(adType, adId, platform, customMsg);

            // Closing only reports and forwards; it does not touch the timeout or the pending
            // request.
            if (null != listener) {
                AdMessenger.post(listener::onAdClosed);
            }
        }


        /**
         * No id reaches this callback, so the report uses an empty id, and a null message is
         * reported as "null".
         */
        @Override
        public void onAdFailedToShow(String msg) {
            //上报：展示失败
            AdReporter.reportShowFailed(adType, "", msg + "", platform, customMsg);

            if (null != listener) {
                AdMessenger.post(() -> notifyFailedToShow(msg));
            }
        }

        /**
         * Called only from the posted task in onAdFailedToShow, which already checked the listener
         * for null.
         */
        public final void notifyFailedToShow(String msg) {
            listener.onAdFailedToShow(msg);
        }

        /**
         * The report always uses the "reward" type, whatever adType this proxy was registered
         * with.
         */
        @Override
        public void onUserEarnedReward(String adId) {
            //上报：播放完成
            AdReporter.reportPlayComplete("reward", adId, platform, customMsg);

            if (null != listener) {
                AdMessenger.post(listener::onUserEarnedReward);
            }
        }

        /**
         * Banner impressions, like banner opens, are not reported as show success but still reach
         * the listener, here as onAdImpression.
         */
        @Override
        public void onAdImpression(String adId) {
            //上报：展示成功
            if (!TextUtils.equals(adType, "banner")) {
                AdReporter.reportShowSuccess(adType, adId, platform, customMsg);
            }

            if (null != listener) {
                AdMessenger.post(listener::onAdImpression);
            }
        }

        /**
         * Clicks are reported for every type, banners included, and then forwarded.
         */
        @Override
        public void onAdClicked(String adId) {
            //上报：点击
            AdReporter.reportClick(adType, adId, platform, customMsg);

            if (null != listener) {
                AdMessenger.post(listener::onAdClicked);
            }
        }
    }
}
