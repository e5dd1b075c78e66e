/*
 * Loads ads according to a strategy. At startup it uses a strategy JSON already held by
 * AdStrategyStore, or fetches one, and parses it through AdStrategyHelper. It then groups the
 * strategy's units by ad type into per-type queues and puts one worker per type, for both the
 * platform units and the Melvotor units, into a single WorkerGroup that TaskScheduler runs. Later
 * loads take one unit at a time from a type's queue. adRequestTimes marks a type as in flight from
 * addAdRequest until removeAdRequest, which clears the mark and tries the next unit. A queue
 * shrinks as its units are loaded and is rebuilt from the strategy only after that type's request
 * interval has passed since its last stamp, and queue-driven loads start nothing until init has
 * stored an activity.
 */
package com.velberia.renvavo.melvotor.launcher;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.velberia.renvavo.melvotor.IMelvotorInitializeCallback;
import com.velberia.renvavo.melvotor.bean.AdPlatform;
import com.velberia.renvavo.melvotor.bean.AdUnits;
import com.velberia.renvavo.melvotor.proxy.AdClusterDelegate;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import SolleVel.LoadCallback;
import SolleVel.TaskFactory;
import SolleVel.WorkerCreator;
import ad.report.AdReporter;
import ad.report.AnalyticsTracker;
import ad.report.AppLogger;
import ad.stats.LogSink;
import ad.stats.StatsReporter;
import ad.strategy.AdStrategyHelper;
import app.ads.AdStrategyStore;
import app.ads.UnitsGrouper;
import app.network.NetworkMonitor;
import app.network.NetworkRegistry;
import app.util.AdMessenger;
import melvotor.cache.AdCache;

public class AdLauncher {

    /**
     * Kept from init and used by cyclicLoadingAdByAdType and addMelvotorWorkerByScenes; while it
     * is null, those loads return before building any worker.
     */
    public Activity activity;

    /**
     * One creator shared by every WorkerGroup.Builder made here.
     */
    public final WorkerCreator workerCreator = new TaskFactory();
    /**
     * A key that is present means a load of that ad type is in flight, and the value is when
     * addAdRequest marked it. isAdRequestIdle reads only the key.
     */
    public final Map<String, Long> adRequestTimes = new ConcurrentHashMap<>();
    /**
     * When a regular worker of each type was last queued; isConformTimeInterval measures against
     * it to decide whether the queues may be regrouped.
     */
    public final Map<String, Long> lastWorkerTimeByAdType = new ConcurrentHashMap<>();
    /**
     * Same role as lastWorkerTimeByAdType, but for the Melvotor queues, read by
     * isMelvotorConformTimeInterval.
     */
    public final Map<String, Long> melvotorLoadTimes = new ConcurrentHashMap<>();
    /**
     * Per-type queues of platform units not yet loaded. Units are removed as workers are queued,
     * and the whole map is replaced when the queues are regrouped from the strategy.
     */
    public Map<String, List<AdUnits>> unUsedUnits = new ConcurrentHashMap<>();
    /**
     * Per-type queues of Melvotor units, consumed and regrouped in the same way by the Melvotor
     * methods.
     */
    public Map<String, List<AdUnits>> melvotorUnUsedUnits = new ConcurrentHashMap<>();


    /**
     * The four types walked, in this order, whenever a worker is queued for every type.
     */
    public static final List<String> adTypes = new ArrayList<>();

    static {
        adTypes.add("banner");
        adTypes.add("native");
        adTypes.add("interstitial");
        adTypes.add("reward");
    }

    /**
     * Maps an ad type to the worker name given to WorkerGroup.Builder.addWorker; a type missing
     * here yields a null name.
     */
    public static final Map<String, String> workerNameByAdType = new HashMap<>();

    static {
        workerNameByAdType.put("banner", "LoadBannerAdWorker");
        workerNameByAdType.put("reward", "LoadRewardAdWorker");
        workerNameByAdType.put("interstitial", "LoadInterstitialAdWorker");
        workerNameByAdType.put("native", "LoadNativeAdWorker");

    }

    public static volatile AdLauncher instance;

    /**
     * Creates the shared launcher lazily with double-checked locking. Because the field is
     * volatile, a caller that sees it non-null also sees a fully built object.
     */
    public static AdLauncher getInstance() {
        if (instance == null) {
            synchronized (AdLauncher.class) {
                if (instance == null) {
                    instance = new AdLauncher();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity, String appId, IMelvotorInitializeCallback callback) {
        this.activity = activity;
        // 请求策略 app启动做一次初始化操作
        final String adStrategyInJson =
            AdStrategyStore.getExistingInstance().getStrategy();
        AppLogger
            .debugFormat("launcher->adStrategyInJson [%s] ", adStrategyInJson);
        // Both branches reach launchAdByStrategy: directly for a stored strategy, or from the
        // fetch's success callback.
        if (TextUtils.isEmpty(adStrategyInJson)) {
            fetchAdStrategy(activity, appId, callback);
        } else {
            launchAdByStrategy(activity, adStrategyInJson, callback);

        }

    }

    public void addWorkerByAdType(final String adType) {
        if (unUsedUnits == null) {
            AppLogger
                .debug("addWorkerByAdType unUsedUnitList list can't be empty");
            return;
        }

        final List<AdUnits> units = unUsedUnits.get(adType);
        // A missing or empty queue is reported through logCrash and nothing loads; otherwise
        // cyclicLoadingAdByAdType decides whether the next unit starts.
        if (CollectionUtils.isEmpty(units)) {
            AppLogger
                .debug("addWorkerByAdType adUnit list can't be empty");
            AnalyticsTracker.sharedInstance()
                .logCrash("addWorkerByAdType adUnit list can't be empty" + adType);
            return;
        }
        cyclicLoadingAdByAdType(units, adType);
    }

    public final boolean isConformTimeInterval(String adType) {
        if (lastWorkerTimeByAdType.get(adType) == null) {
            //第一次load
            return true;
        }
        final long lastTime = lastWorkerTimeByAdType.get(adType);
        final long currentTime = System.currentTimeMillis();
        //两次请求间隔
        final long interval = AdStrategyHelper.getInstance().getRequestInterval(adType);
        AppLogger.debugFormat(
            "[request ad->isConformTimeInterval->currentTime = %s ->lastTime = %s",
            "" + currentTime, "" + lastTime);
        // Example: a last stamp at 10_000 ms, now at 40_000 ms and an interval of 30_000 ms give
        // 30_000 >= 30_000, so the result is true.
        return currentTime - lastTime >= interval;
    }

    /**
     * Same test as isConformTimeInterval, but against melvotorLoadTimes, which
     * addMelvotorWorkerByInit and addMelvotorWorkerByScenes stamp.
     */
    public final boolean isMelvotorConformTimeInterval(String adType) {
        if (melvotorLoadTimes.get(adType) == null) {
            //第一次load
            return true;
        }
        final long lastTime = melvotorLoadTimes.get(adType);
        final long currentTime = System.currentTimeMillis();
        //两次请求间隔
        final long interval = AdStrategyHelper.getInstance().getRequestInterval(adType);
        AppLogger.debugFormat(
            "[request ad->isMelvotorConformTimeInterval->currentTime = %s ->lastTime = %s",
            "" + currentTime, "" + lastTime);
        return currentTime - lastTime >= interval;
    }

    /**
     * Frees the type and then at once tries to queue its next unit, so one call both ends a load
     * and may start another.
     */
    public void removeAdRequest(String adType) {
        if (adRequestTimes.containsKey(adType)) {
            AppLogger
                .debugFormat("removeAdRequest-> %s", adType);
            adRequestTimes.remove(adType);
        }

        addWorkerByAdType(adType);
    }

    /**
     * Marks the type in flight with the current time, then posts a delayed AdMessenger message
     * keyed by the type after the timeout that AdStrategyHelper gives for it.
     */
    public final void addAdRequest(String adType) {
        AppLogger.debugFormat("addAdRequest-> %s", adType);
        //需要注意的是多线程环境
        adRequestTimes.put(adType, System.currentTimeMillis());
        scheduleRequestTimeout(adType);
    }

    public final boolean isAdRequestIdle(String adType) {
        return !adRequestTimes.containsKey(adType);
    }

    public final void scheduleRequestTimeout(String adType) {
        AdMessenger
            .sendAdDelayed(adType, AdStrategyHelper.getInstance().getTimeOut(adType));
    }

    public final void initLauncher(Activity activity, IMelvotorInitializeCallback callback) {
        AdPlatform adPlatform = AdStrategyHelper.getInstance().getAdPlatform();
        AppLogger.debugFormat("initLauncher->adPlatform %s", adPlatform);
        // Without a platform, the callback receives false and no worker is queued.
        if (adPlatform == null) {
            AppLogger.debug("initLauncher->no adPlatform");
            if (callback != null) {
                AdMessenger
                    .post(() -> callback.onInitializeCallback(false));
            }
            return;
        }

        WorkerGroup.Builder builder = new WorkerGroup.Builder().setWorkerCreator(workerCreator);

        // Replaces both unit queues with fresh groupings, puts the first unit of each type into
        // the builder, and marks those platform types in flight, all before the network check.
        addWorkersByPlatform(adPlatform, builder, activity);
        //初始预加载

        AdCache.getInstance().clearCache();

        // The cache is cleared after the workers are queued and before they run. With no network
        // the group is not run, and on this path the callback is not called.
        if (NetworkMonitor.getInstance().isNetworkAvailable(activity)) {
            AdReporter.logLoadNetworkStatus("all", true);
            // Only this call passes a platform, so platform initialisation, the success callback
            // and NetworkRegistry registration happen for the startup group, not for the per-unit
            // prefetch groups that pass null.
            runWorkerGroup(activity, adPlatform, builder, "preload as task", callback);

        } else {
            AdReporter.logLoadNetworkStatus("all", false);
        }
    }

    public final void launchAdByStrategy(Activity activity, String adStrategyInJson,
        IMelvotorInitializeCallback callback) {
        AppLogger
            .debugFormat("launchAdByStrategy->%s", adStrategyInJson);
        boolean isStrategyParsed = AdStrategyHelper.getInstance()
            .parseAdStrategy(adStrategyInJson);
        // Request intervals are set up even when parsing fails; only a parsed strategy goes on to
        // initLauncher.
        AdStrategyHelper.getInstance().setUpRequestInterval();
        if (isStrategyParsed) {
            initLauncher(activity, callback);
        }
    }

    public void refreshUnUsedUnits(boolean forceReload, String adType) {
        // Regrouping throws away what is left in every type's queue, not only adType's, but it
        // happens only once adType's interval has passed.
        if (isConformTimeInterval(adType)) {
            unUsedUnits = UnitsGrouper
                .groupByAdType(AdStrategyHelper.getInstance().getAdUnitsByType());
        }

        // forceReload tries the next unit of all four types and stamps each one, which restarts
        // all their intervals; otherwise only adType is tried and stamped.
        if (forceReload) {
            if (unUsedUnits == null) {
                return;
            }
            for (String ad : adTypes) {
                addWorkerByAdType(ad);
                lastWorkerTimeByAdType.put(ad, System.currentTimeMillis());
            }
            lastWorkerTimeByAdType.put(adType, System.currentTimeMillis());
        } else {
            addWorkerByAdType(adType);
            lastWorkerTimeByAdType.put(adType, System.currentTimeMillis());
        }
    }

    public void preFetchByAdType(final Activity activity, String adType, String adId) {
        if (activity == null) {
            AppLogger.debug("[preFetchByAdType->activity is null");
            return;
        }

        // A type for which AdCache reports no need to load never starts a request.
        if (!AdCache.getInstance().needsLoad(adType)) {
            AppLogger
                .debugFormat("[preFetchByAdType->%s->cache size  max->return->%s", adType, adId);
            return;
        }

        AppLogger.debugFormat("preFetchByAdId [%s] start", adType);

        WorkerGroup.Builder builder = new WorkerGroup.Builder().setWorkerCreator(workerCreator);

        addWorkerForAdId(adType, builder, activity, adId);

        if (NetworkMonitor.getInstance().isNetworkAvailable(activity)) {
            AdReporter.logLoadNetworkStatus(adType, true);
            // The in-flight mark is set before the group runs, and cyclicLoadingAdByAdType checks
            // that mark afterwards to learn whether a load started. Without network the mark is
            // not set and the unit stays in its queue.
            addAdRequest(adType);
            runWorkerGroup(activity, null, builder,
                String.format("preload adType [%s ] as task", adType), null);
        } else {
            AdReporter.logLoadNetworkStatus(adType, false);
        }
    }

    /**
     * Runs one caller at a time on the launcher, so each group is added to TaskScheduler and
     * executed before another caller proceeds.
     */
    public final synchronized void runWorkerGroup(Activity activity, final AdPlatform adPlatform,
        WorkerGroup.Builder builder, String workGroupName,
        final IMelvotorInitializeCallback callback) {

        builder.setName(workGroupName);

        builder.setLogSink(new LogSink() {
            @Override
            public void onTaskFinished(String taskName) {
                AppLogger
                    .debugFormat("WorkerGroup task finish: %s", taskName);
            }

            @Override
            public void onGroupFinish() {
                AppLogger
                    .debugFormat("WorkerGroup [%s] finish.", workGroupName);
                // Registers the application with NetworkRegistry only for groups given a platform.
                if (adPlatform != null) {
                    NetworkRegistry.getInstance()
                        .register(activity.getApplication());
                }
            }

            @Override
            public void onGroupStart() {
                // This happens when the group starts, not when its loads finish: the platform is
                // initialised with its name and key, and then true is posted to the callback.
                if (adPlatform != null) {
                    //平台初始化
                    AdClusterDelegate.getInstance()
                        .initPlatform(activity,
                            adPlatform.getPlatformName(), adPlatform.getPlatformKey());
                    if (callback != null) {
                        AdMessenger
                            .post(() -> callback.onInitializeCallback(true));

                    }

                    // size() counts ad types that have Melvotor units grouped, not individual
                    // units.
                    if (getMelvotorUnUsedUnits(AdLauncher.this).size() > 0) {
                        AdClusterDelegate.getInstance()
                            .showRewardByStrategy(activity, null);
                    }
                }
                AppLogger
                    .debugFormat("WorkerGroup [%s] start", workGroupName);
            }
        });

        builder.setStatsReporter(new StatsReporter() {
            @Override
            public void reportTime(long time) {
                AppLogger
                    .debugFormat("monitor time: %s", time);
            }

            @Override
            public void reportTimes(Map<String, Long> times) {
                AppLogger
                    .debugFormat("monitor result: %s", times);
            }
        });

        WorkerGroup workerGroup = builder.build();
        // The static onTaskGroupFinish listener only logs.
        workerGroup.addListener(AdLauncher::onTaskGroupFinish);
        builder.setStatsReporter(new StatsReporter() {
            @Override
            public void reportTimes(Map<String, Long> times) {
                AppLogger.debugFormat("monitor result: %s", times);
            }

            @Override
            public void reportTime(long time) {
                AppLogger.debugFormat("monitor time: %s", time);
            }
        });
        TaskScheduler.getInstance(activity).addTask(workerGroup);
        TaskScheduler.getInstance(activity).execute();
    }

    public final void addWorkerForAdId(String adType,
        WorkerGroup.Builder builder,
        Activity activity, String adId) {
        // Takes the platform name from the strategy for every adId; with no platform the method
        // returns and the builder stays empty.
        AdPlatform adPlatform = AdStrategyHelper.getInstance().getAdPlatform();
        if (adPlatform == null) {
            AppLogger.debug("[addWorkerByAdType adPlatform is null");
            return;
        }
        builder.addWorker(activity, workerNameByAdType.get(adType),
            adId, adPlatform.getPlatformName());
        AppLogger.debugFormat("[%s addWorkerByAdType->%s", adType, adId);
    }

    public final void addWorkersByPlatform(AdPlatform adPlatform, WorkerGroup.Builder builder,
        Activity activity) {
        AppLogger.debug("addWorkerByAdTypeAndAdPlatform");
        final Map<String, List<AdUnits>> adUnits = UnitsGrouper.groupByAdType(
            AdStrategyHelper.getInstance().getAdUnitsByType());
        // The field is assigned before the loop because addWorkerByInit reads unUsedUnits, not the
        // local map.
        unUsedUnits = adUnits;
        if (adUnits != null) {
            for (String ad : adTypes) {
                addWorkerByInit(ad, adPlatform, builder, activity);
            }
        }

        final Map<String, List<AdUnits>> melvotorUnits = UnitsGrouper.groupByAdType(
            AdStrategyHelper.getInstance().getMelvotorUnits());
        // addMelvotorWorkerByInit likewise reads the field, so it must hold the new grouping
        // first.
        melvotorUnUsedUnits = melvotorUnits;
        if (melvotorUnits != null) {
            for (String ad : adTypes) {
                addMelvotorWorkerByInit(ad, builder, activity);
            }
        }
    }

    public final void addWorkerByInit(String adType, AdPlatform adPlatform, WorkerGroup.Builder builder,
        Activity activity) {

        if (unUsedUnits == null) {
            AppLogger.debug("addWorkerByInit->no unUsed Unit list");
        }

        final List<AdUnits> units = unUsedUnits.get(adType);
        if (CollectionUtils.isEmpty(units)) {
            AppLogger.debug("addWorkerByInit->no unUsed Unit list is empty");
            return;
        }
        // Marking the type in flight makes a later cyclicLoadingAdByAdType for it wait until
        // removeAdRequest clears the mark.
        addAdRequest(adType);
        lastWorkerTimeByAdType.put(adType, System.currentTimeMillis());
        builder.addWorker(activity, workerNameByAdType.get(adType),
            units.get(0).getAdId(), adPlatform.getPlatformName());
        // Dropping the first unit means the next queue-driven load starts from the second one; for
        // example, units [a, b, c] queue a here and leave [b, c].
        units.remove(0);
        unUsedUnits.put(adType, units);
    }

    public final void addMelvotorWorkerByInit(String adType, WorkerGroup.Builder builder,
        Activity activity) {
        AppLogger.debugFormat("addMelvotorWorkerByInit->%s", adType);

        final List<AdUnits> units = melvotorUnUsedUnits.get(adType);
        if (CollectionUtils.isEmpty(units)) {
            AppLogger.debug("addMelvotorWorkerByInit->no unUsed Unit list is empty");
            return;
        }
        // Unlike the platform path, no in-flight mark is set, only the Melvotor timestamp, and the
        // worker's platform is the fixed name Melvotor.
        melvotorLoadTimes.put(adType, System.currentTimeMillis());
        builder.addWorker(activity, workerNameByAdType.get(adType),
            units.get(0).getAdId(), "Melvotor");
        units.remove(0);
        melvotorUnUsedUnits.put(adType, units);
    }

    /**
     * Starts at most one load per call. It walks the queue and acts only on the first unit whose
     * type matches. If the cache is full it stops. If that unit is already cached it moves on to
     * the next one. If a request of this type is still in flight it stops without loading.
     * Otherwise it prefetches the unit and, once its load has started, drops it from the queue. A
     * false canShowAd is only logged and does not block the load.
     */
    public final void cyclicLoadingAdByAdType(List<AdUnits> units, String adType) {
        // 判断是否可以加载的的条件：
        // i ad cache not max  ii avoid over request in single request
        // 保证在无缓存时loop unit list 请求
        if (unUsedUnits == null) {
            AppLogger
                .debug("cyclicLoadingAdByAdType unUsedUnitList list can't be empty");
        }

        for (AdUnits unit : units) {
            // Units of another type are skipped without ending the loop.
            if (unit.getAdType().equals(adType)) {
                if (!AdCache.getInstance().needsLoad(adType)) {
                    AppLogger
                        .debugFormat("cyclicLoadingAdByAdType->%s cache size  max", adType);
                    break;
                }
                // Example: with queue [x, y] and x cached, x is skipped and y is prefetched; once
                // y is marked in flight it is removed, leaving [x].
                if (AdCache.getInstance().hasAd(adType, unit.getAdId())) {
                    AppLogger
                        .debugFormat("cyclicLoadingAdByAdType->%s-> %s -> already cached", adType,
                            unit.getAdId());
                    continue;
                } else if (!isAdRequestIdle(adType)) {
                    // With a load of this type in flight, control falls through to the break
                    // below, so nothing starts.
                    AppLogger
                        .debugFormat("cyclicLoadingAdByAdType-> had a %s ad already is loading",
                            adType);
                } else {
                    if (!AdClusterDelegate.getInstance().canShowAd(adType)) {
                        AppLogger
                            .debugFormat("cyclicLoadingAdByAdType-> %s ad have show max num ",
                                adType);
                    }
                    preFetchByAdType(activity, adType, unit.getAdId());
                    // No request in flight means no load was started, so the unit stays queued.
                    if (isAdRequestIdle(adType)) {
                        break;
                    }
                    // When called from addWorkerByAdType, this is the same list being iterated;
                    // the break right after stops the loop before its iterator moves past the
                    // removal.
                    final List<AdUnits> adUnits = unUsedUnits.get(unit.getAdType());
                    adUnits.remove(unit);
                    unUsedUnits.put(unit.getAdType(), adUnits);
                }
                break;
            }
        }
    }

    public final void fetchAdStrategy(final Activity activity, String appId, final IMelvotorInitializeCallback callback) {
        AppLogger
            .debugFormat("getAdStrategyByAppId [%s] start ", appId);
        AdStrategyHelper.getInstance().fetchStrategy(appId, new LoadCallback() {
            @Override
            public void onSuccess(String adStrategyInJson) {
                AppLogger.debug("getAdStrategyByAppId onSuccess");
                // A successful fetch goes through the static launchWithStrategy into
                // launchAdByStrategy, the same path init takes for a stored strategy.
                launchWithStrategy(AdLauncher.this, activity, adStrategyInJson, callback);
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure, both the warning and the false result depend on a callback being
                // given; no retry is made.
                if (callback != null) {
                    AppLogger
                        .warnFormat("init failed cause fetch strategy: %s", errorMsg);
                    AdMessenger
                        .post(() -> callback.onInitializeCallback(false));
                }
            }
        });
    }

    public static void launchWithStrategy(AdLauncher adLauncher, Activity activity,
        String adStrategyInJson, IMelvotorInitializeCallback callback) {
        adLauncher.launchAdByStrategy(activity, adStrategyInJson, callback);
    }

    /**
     * Loads at most one Melvotor unit that is not already cached. The iterator's remove keeps the
     * loop valid while the list shrinks.
     */
    public void addMelvotorWorkerByScenes(final String adType) {
        AppLogger.debugFormat("addMelvotorWorkerByScenes %s", adType);
        // Once the interval has passed, the Melvotor queues are rebuilt in full and units removed
        // earlier can load again; otherwise the shrunken queue is used.
        if (isMelvotorConformTimeInterval(adType)) {
            melvotorUnUsedUnits = UnitsGrouper
                .groupByAdType(AdStrategyHelper.getInstance().getMelvotorUnits());
        }

        final List<AdUnits> units = melvotorUnUsedUnits.get(adType);
        if (CollectionUtils.isEmpty(units)) {
            AppLogger
                .debug("addMelvotorWorkerByScenes adUnit list can't be empty");
            AnalyticsTracker.sharedInstance()
                .logCrash("addMelvotorWorkerByScenes adUnit list can't be empty" + adType);
            return;
        }
        Iterator<AdUnits> iterator = units.iterator();
        while (iterator.hasNext()) {
            AdUnits unit = iterator.next();
            if (unit.getAdType().equals(adType)) {
                // Cached units stay in the queue and are skipped. The first uncached unit is
                // handed to preFetchMelvotorByAdType using the activity field and is then removed,
                // whether or not a network was available for it.
                if (!AdCache.getInstance().hasMelvotorAd(adType, unit.getAdId())) {
                    preFetchMelvotorByAdType(activity, adType, unit.getAdId());
                    iterator.remove();
                    melvotorUnUsedUnits.put(unit.getAdType(), units);
                    break;
                } else {
                    AppLogger
                        .debugFormat("cyclicLoadingAdByAdType->%s-> %s -> already cached", adType, unit.getAdId());
                }
            }
        }
        // The stamp is written even when every unit was cached. Example: with a 30_000 ms
        // interval, calls at 0 and 20_000 reuse the queue, and a call at 50_000 regroups it.
        melvotorLoadTimes.put(adType, System.currentTimeMillis());
    }

    public final void preFetchMelvotorByAdType(Activity activity, String adType, String adId) {
        if (activity == null) {
            AppLogger.debug("[preFetchAdwroksByAdType->activity is null");
            return;
        }

        AppLogger.debugFormat("preFetchAdwroksByAdType [%s] start", adType);

        WorkerGroup.Builder builder = new WorkerGroup.Builder().setWorkerCreator(workerCreator);

        // Unlike preFetchByAdType, there is no cache-size check and no in-flight mark; the worker
        // always uses the fixed platform name Melvotor.
        builder.addWorker(activity, workerNameByAdType.get(adType),
            adId, "Melvotor");

        if (NetworkMonitor.getInstance().isNetworkAvailable(activity)) {
            AdReporter.logLoadNetworkStatus(adType, true);
            // Passes a null platform and a null callback, so starting or finishing this group only
            // logs.
            runWorkerGroup(activity, null, builder,
                String.format("preload Adwroks adType [%s ] as task", adType), null);
        } else {
            AdReporter.logLoadNetworkStatus(adType, false);
        }
    }

    /**
     * Listener added to every WorkerGroup built here; it only logs.
     */
    public static void onTaskGroupFinish(String taskName) {
        AppLogger.debug("task group finish");
    }

    /**
     * Returns the field itself as a raw Map; runWorkerGroup reads its size, which counts grouped
     * ad types.
     */
    public static Map getMelvotorUnUsedUnits(AdLauncher adLauncher) {
        return adLauncher.melvotorUnUsedUnits;
    }
}
