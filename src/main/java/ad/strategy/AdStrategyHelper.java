/*
 * Turns a fetched ad-strategy payload into lookups the ad code can query: parseAdStrategy parses
 * the text, keeps its Strategy, then runs policyLegitimacyCheck, which calls initAdUnits to pick
 * one platform by priority and to group units by ad type. The fields strategy, adPlatform and the
 * three maps are shared by every query, and each parse rebuilds the platform and unit state.
 * Queries for timeouts, request and show intervals and show limits read strategy and fall back to
 * constant defaults when a type has no entry. setUpCacheNum, setUpRequestInterval, getShowAdMaxNum
 * and getShowAdInterval read strategy without a null check, so a successful parseAdStrategy must
 * come first.
 */
package ad.strategy;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.android.gms.common.util.CollectionUtils;
import com.velberia.renvavo.melvotor.bean.AdPlatform;
import com.velberia.renvavo.melvotor.bean.AdStrategy;
import com.velberia.renvavo.melvotor.bean.AdUnits;
import com.velberia.renvavo.melvotor.bean.Cache;
import com.velberia.renvavo.melvotor.bean.Request;
import com.velberia.renvavo.melvotor.bean.Show;
import com.velberia.renvavo.melvotor.bean.Strategy;
import com.velberia.renvavo.melvotor.bean.TimeOut;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad.sdk.ApiUrls;

import ad.report.AppLogger;
import ad.report.AnalyticsTracker;

import app.ads.HttpUtils;
import app.ads.PrioritySelector;
import app.ads.StrategyParser;
import melvotor.cache.AdCache;

/**
 * 广告策略的解析与查询
 */
public class AdStrategyHelper {

    public static final String LOG_TAG = "AdStrategyHelper ";
    /**
     * Show limit returned by getShowAdMaxNum when the strategy has no show list or no entry for
     * the requested type.
     */
    public static final int DEFAULT_COUNT = 999;
    public static final long ONE_SECOND_MS = 1000;
    /**
     * Request interval of 4000 ms that getRequestInterval uses for any type setUpRequestInterval
     * has not recorded.
     */
    public static final long DEFAULT_INTERVAL_MS = 4 * ONE_SECOND_MS;
    /**
     * Returned by getShowAdInterval when no show entry matches, meaning no wait between shows.
     */
    public static final long NO_INTERVAL = 0L;
    /**
     * Equals 90000 ms; getTimeOut returns it when strategy is null, the timeout list is empty, no
     * entry matches, or the matching entry's timeoutProtect is 0.
     */
    public static final long DEFAULT_TIMEOUT_MS = 90 * ONE_SECOND_MS;//默认超时时间
    /**
     * Set by parseAdStrategy; after a call that returns true it is never null, because a missing
     * strategy is replaced by an empty Strategy.
     */
    public Strategy strategy;
    //按优先级选出的广告平台
    public AdPlatform adPlatform = null;
    //选中平台的广告位，按广告类型分组
    public final Map<String, List<AdUnits>> adUnitsByType = new ConcurrentHashMap<>();
    //获取广告间隔时间
    public final Map<String, Long> intervalByType = new ConcurrentHashMap<>();
    //Melvotor 平台的广告位，按广告类型分组
    public final Map<String, List<AdUnits>> melvotorUnitsByType = new ConcurrentHashMap<>();

    /**
     * Lazily created shared instance; getInstance checks it twice, the second time under the class
     * lock, so two threads racing on the first call create only one object.
     */
    public static AdStrategyHelper instance;

    public static AdStrategyHelper getInstance() {
        if (instance == null) {
            synchronized (AdStrategyHelper.class) {
                if (instance == null) {
                    instance = new AdStrategyHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 根据 appid 请求广告策略
     */
    public void fetchStrategy(String appid, SolleVel.LoadCallback callback) {
        // The appid is substituted into the policy URL template; the response is delivered to the
        // callback asynchronously and is not parsed here.
        String url = String.format(ApiUrls.POLICY_URL, appid);
        HttpUtils.getAsync(url, callback);
    }


    /**
     * 1、 对广告策略数据整理
     * - 告策略的合法性检测
     * - 存广告数据到map
     */
    public boolean parseAdStrategy(String data) {
        AppLogger.debug(LOG_TAG + "convert2NewAdStrategy->start");
        // Only a null result counts as failure; it is logged and false is returned, leaving the
        // previous strategy and unit maps unchanged.
        AdStrategy adStrategy = StrategyParser.parse(data);
        AppLogger.debugFormat(LOG_TAG + "convert2NewAdStrategy->after adStrategy object [%s] ", adStrategy);
        if (adStrategy == null) {
            AnalyticsTracker.sharedInstance().logCrash("mAdStrategy is null [" + data);
            return false;
        } else {
            this.strategy = adStrategy.getStrategy();
            if (strategy == null) {
                strategy = new Strategy();
                AnalyticsTracker.sharedInstance().logCrash("illegal strategy, should not reacher here [ " + data);
            }
        }
        //使用strategy
        policyLegitimacyCheck(adStrategy);
        return true;
    }

    public Map<String, List<AdUnits>> getAdUnitsByType() {
        return adUnitsByType;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public Map<String, List<AdUnits>> getMelvotorUnits() {
        return melvotorUnitsByType;
    }

    /**
     * 策略的合法性检测
     * 广告位数量与缓存配置不符时，重置该类型的缓存数量。
     */
    public final void policyLegitimacyCheck(AdStrategy adStrategy) {
        // Both maps are cleared before rebuilding, so units from an earlier parse do not linger;
        // if the platform list is empty the method returns with them empty and initAdUnits is not
        // called.
        adUnitsByType.clear();
        melvotorUnitsByType.clear();
        //获取广告平台
        List<AdPlatform> adPlatformList = adStrategy.getAdPlatformList();
        if (CollectionUtils.isEmpty(adPlatformList)) {
            AppLogger.debugFormat("%s policyLegitimacyCheck adPlatformList can't be null", LOG_TAG);
            AnalyticsTracker.sharedInstance().logCrash("policyLegitimacyCheck adPlatformList can't be null");
            return;
        } else {
            //入资质选择
            initAdUnits(adPlatformList);
            // initAdUnits leaves adPlatform null in this path when the selector returns nothing,
            // for example when only Melvotor or zero-priority platforms are present.
            if (adPlatform == null) {
                AppLogger.debugFormat("%s policyLegitimacyCheck adPlatform can't be null", LOG_TAG);
                AnalyticsTracker.sharedInstance().logCrash("policyLegitimacyCheck adPlatform can't be null");
                return;
            }
        }
        List<AdUnits> adUnits = adPlatform.getAdUnits();
        if (CollectionUtils.isEmpty(adUnits)) {
            AppLogger.debug(LOG_TAG + "policyLegitimacyCheck adUnit list can't be empty");
            AnalyticsTracker.sharedInstance().logCrash("policyLegitimacyCheck adUnit list can't be empty");
            return;
        } else {
            // Groups the chosen platform's units by type, keeping list order; units banner,
            // banner, native give {"banner": 2 units, "native": 1 unit}.
            for (AdUnits adUnit : adUnits) {
                if (adUnitsByType.get(adUnit.getAdType()) == null) {
                    List<AdUnits> units = new ArrayList<>();
                    units.add(adUnit);
                    adUnitsByType.put(adUnit.getAdType(), units);
                } else {
                    adUnitsByType.get(adUnit.getAdType()).add(adUnit);
                }
            }
            // A type is reset when it has no units or its unit count differs from AdCache's cache
            // number, e.g. 3 banner units against a cache number of 2; the same rule is repeated
            // for the four known types.
            if (adUnitsByType.get("banner") == null ||
                    adUnitsByType.get("banner").size() != AdCache.getInstance().getCacheNum("banner")) {
                AppLogger.debug(LOG_TAG + "[MelvoTor->policyLegitimacyCheck->banner Illegal strategy");
                setUpCacheNum("banner");
            }
            if (adUnitsByType.get("interstitial") == null ||
                    adUnitsByType.get("interstitial").size() != AdCache.getInstance().getCacheNum("interstitial")) {
                AppLogger.debug(LOG_TAG + "[MelvoTor->policyLegitimacyCheck->interstitial Illegal strategy");
                setUpCacheNum("interstitial");
            }
            if (adUnitsByType.get("native") == null ||
                    adUnitsByType.get("native").size() != AdCache.getInstance().getCacheNum("native")) {
                AppLogger.debug(LOG_TAG + "[MelvoTor->policyLegitimacyCheck->native Illegal strategy");
                setUpCacheNum("native");
            }
            if (adUnitsByType.get("reward") == null ||
                    adUnitsByType.get("reward").size() != AdCache.getInstance().getCacheNum("reward")) {
                AppLogger.debug(LOG_TAG + "[MelvoTor->policyLegitimacyCheck->reward Illegal strategy");
                setUpCacheNum("reward");
            }

        }
    }

    /*
        按优先级筛选广告平台，并收集 Melvotor 平台的广告位
     */
    public final void initAdUnits(List<AdPlatform> adPlatformList) {
        AppLogger.debugFormat("%s initAdUnits", LOG_TAG);

        // An empty or null list returns before selection, so adPlatform keeps whatever value it
        // had.
        if (CollectionUtils.isEmpty(adPlatformList)) {
            AppLogger.debugFormat("%s initAdUnits platforms is empty", LOG_TAG);
            return;
        }

        //筛选广告需要展示的平台
        List<Pair<AdPlatform, Double>> list = new ArrayList<>();
        for (AdPlatform adPlatform : adPlatformList) {
            double priority = adPlatform.getPriority();
            // Only non-Melvotor platforms with a priority above 0 become candidates for selection.
            // Melvotor units are collected whatever their priority, and other platforms with
            // priority 0 or below are dropped.
            if (priority > 0 && !"Melvotor".equals(adPlatform.getPlatformName())) {
                list.add(new Pair<>(adPlatform, priority));
            } else {
                if ("Melvotor".equals(adPlatform.getPlatformName())) {
                    List<AdUnits> melvoTorUnitList = adPlatform.getAdUnits();
                    if (melvoTorUnitList != null) {
                        for (AdUnits adUnit : melvoTorUnitList) {
                            // This method does not clear melvotorUnitsByType itself; only the
                            // clear in policyLegitimacyCheck prevents a second call from appending
                            // the same units again.
                            if (melvotorUnitsByType.get(adUnit.getAdType()) == null) {
                                List<AdUnits> units = new ArrayList<>();
                                units.add(adUnit);
                                melvotorUnitsByType.put(adUnit.getAdType(), units);
                            } else {
                                melvotorUnitsByType.get(adUnit.getAdType()).add(adUnit);
                            }
                        }
                    } else {
                        AppLogger.debug("policyLegitimacyCheck melvoTorUnitList is null");
                    }
                }
            }
        }

        //筛选需要加载广告的平台
        this.adPlatform = new PrioritySelector<AdPlatform>(list).select();
    }

    /**
     * 获取展示广告的超时时间，未配置时使用默认值
     */
    public long getShowTimeOut(String adType) {
        // Every fallback here is 1000 ms, unlike getTimeOut's 90000 ms default.
        if (strategy == null) {
            AppLogger.debug("getShowTimeOut currentPlatformStrategy can't be empty");
            AnalyticsTracker.sharedInstance().logCrash("getShowTimeOut currentPlatformStrategy can't be empty");
            return 1 * ONE_SECOND_MS;
        }
        // Reads the timeoutSup list, not the timeout list used by getTimeOut; the first entry
        // whose type matches decides the result, so 5 gives 5000 ms and 0 gives 1000 ms.
        List<TimeOut> timeOuts = strategy.getTimeoutSup();
        if (CollectionUtils.isEmpty(timeOuts)) {
            AppLogger.debug("getShowTimeOut timeOuts list can't be empty");
            AnalyticsTracker.sharedInstance().logCrash("getShowTimeOut request list can't be empty" + strategy);
            return 1 * ONE_SECOND_MS;
        } else {
            for (TimeOut timeOut : timeOuts) {
                if (TextUtils.equals(adType, timeOut.getAdType())) {
                    if (timeOut.getTimeoutProtect() == 0) {
                        return 1 * ONE_SECOND_MS;
                    }
                    return timeOut.getTimeoutProtect() * ONE_SECOND_MS;
                }
            }
        }
        return 1 * ONE_SECOND_MS;
    }

    /**
     * 将该广告类型的缓存数量重置为默认值
     */
    public final void setUpCacheNum(String adType) {
        // Changes the count on the strategy's own Cache entries, not on AdCache; every entry whose
        // type matches is set to AdCache.defaultCacheCount.
        List<Cache> caches = strategy.getCache();
        if (CollectionUtils.isEmpty(caches)) {
            AppLogger.debug("cache list can't be empty");
            AnalyticsTracker.sharedInstance().logCrash("setUpCacheNumByIllegalStrategy cache list can't be empty" + strategy);
            return;
        } else {
            if (CollectionUtils.isEmpty(caches)) {
                return;
            } else {
                for (Cache cache : caches) {
                    if (cache.getAdType().equals(adType)) {
                        cache.setCount(AdCache.defaultCacheCount);
                    }
                }
            }
        }
    }

    /**
     * 根据策略设置各广告类型的请求间隔
     */
    public void setUpRequestInterval() {
        // Only this method fills intervalByType, and parseAdStrategy does not call it, so until it
        // runs getRequestInterval returns the 4000 ms default for every type.
        List<Request> requests = strategy.getRequest();
        if (CollectionUtils.isEmpty(requests)) {
            AppLogger.debug("request list can't be empty");
            AnalyticsTracker.sharedInstance().logCrash("setUpRequestInterval request list can't be empty" + strategy);
            return;
        }

        for (Request request : requests) {
            // Intervals are configured in seconds: 5 becomes 5000 ms, and a later entry with the
            // same type overwrites an earlier one.
            long interval = request.getInterval() * ONE_SECOND_MS;
            intervalByType.put(request.getAdType(), interval);
        }
    }

    /**
     * 如果策略中没有配置间隔时间则返回默认的
     */
    public long getRequestInterval(final String adType) {

        // The key check keeps get from returning null, which would fail when unboxed to long.
        if (intervalByType.containsKey(adType)) {
            return intervalByType.get(adType);
        }
        return DEFAULT_INTERVAL_MS;
    }

    /**
     * 获得请求广告超时策略
     */
    public long getTimeOut(final String adType) {
        if (strategy == null) {
            AppLogger.debug("currentPlatformStrategy can't be empty");
            AnalyticsTracker.sharedInstance().logCrash("getTimeOut currentPlatformStrategy can't be empty");
            return DEFAULT_TIMEOUT_MS;
        }
        // The first entry with a matching type decides the result: timeoutProtect 30 gives 30000
        // ms and 0 gives the 90000 ms default.
        List<TimeOut> timeOuts = strategy.getTimeout();
        if (CollectionUtils.isEmpty(timeOuts)) {
            AppLogger.debug("timeOuts list can't be empty");
            AnalyticsTracker.sharedInstance().logCrash("getTimeOut request list can't be empty" + strategy);
            return DEFAULT_TIMEOUT_MS;
        } else {
            for (TimeOut timeOut : timeOuts) {
                if (TextUtils.equals(adType, timeOut.getAdType())) {
                    if (timeOut.getTimeoutProtect() == 0) {
                        return DEFAULT_TIMEOUT_MS;
                    }
                    return timeOut.getTimeoutProtect() * ONE_SECOND_MS;
                }
            }
        }
        return DEFAULT_TIMEOUT_MS;
    }

    public AdPlatform getAdPlatform() {
        return adPlatform;
    }

    /**
     * 获取该广告类型的展示次数上限
     */
    public int getShowAdMaxNum(String adType) {
        // The first matching show entry's count is returned as is, including 0; the 999 default
        // applies only when the list is empty or no type matches.
        List<Show> shows = strategy.getShow();
        if (CollectionUtils.isEmpty(shows)) {
            AppLogger.debug("show list can't be empty");
            AnalyticsTracker.sharedInstance().logCrash("getShowAdMaxMumByAdType show list can't be empty" + strategy);
            return DEFAULT_COUNT;
        } else {
            for (Show show : shows) {
                if (show.getAdType().equals(adType)) {
                    return show.getCount();
                }
            }
        }
        return DEFAULT_COUNT;
    }

    /*
        获取该广告类型的展示间隔
     */
    public long getShowAdInterval(String adType) {
        List<Show> shows = strategy.getShow();
        if (CollectionUtils.isEmpty(shows)) {
            AppLogger.debug("show list can't be empty");
            AnalyticsTracker.sharedInstance().logCrash("getShowAdIntervalByAdType show list can't be empty" + strategy);
            return NO_INTERVAL;
        } else {
            for (Show show : shows) {
                if (show.getAdType().equals(adType)) {
                    // The time limit is configured in seconds, so 60 gives 60000 ms. NO_INTERVAL
                    // (0) applies when nothing matches.
                    return show.getTimeLimit() * ONE_SECOND_MS;
                }
            }
        }
        return NO_INTERVAL;
    }

    /*
        转码 type类型：banner, interstitial, native, reward，其他类型返回 9
    */
    public static int getAdTypeCode(String type) {
        // Codes: banner 0, reward 1, interstitial 2, native 3, and 9 for any other string.
        int code = 9;
        // A switch on a null string throws NullPointerException; catching it makes null map to 9
        // like any unknown type.
        try {
            switch (type) {
                case "banner":
                    code = 0;
                    break;
                case "reward":
                    code = 1;
                    break;
                case "interstitial":
                    code = 2;
                    break;
                case "native":
                    code = 3;
                    break;
            }
        } catch (NullPointerException e) {
            code = 9;
        }
        return code;
    }

    public boolean isBanner(final String type) {
        // Exact, case-sensitive comparison; a null type throws instead of returning false.
        return type.equals("banner");
    }
}
