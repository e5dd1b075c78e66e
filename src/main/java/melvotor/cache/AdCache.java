/*
 * Keeps loaded ad objects in memory, grouped by ad type, in three pools: a main pool and a
 * melvotor pool, each keyed by ad id, plus a per-type list of click ads. Callers check a pool with
 * isCacheAvailable, hasMelvotorCache or needsLoad, add ads as they load, and read the oldest ad by
 * createTime with getAd or getMelvotorAd. The matching remove call then drops that ad and asks
 * AdLauncher to load a replacement. Target pool sizes come from the current Strategy's cache list,
 * falling back to defaultCacheCount, and one shared instance is reached through getInstance.
 */
package melvotor.cache;

import com.google.android.gms.common.util.CollectionUtils;
import com.velberia.renvavo.melvotor.bean.Cache;
import com.velberia.renvavo.melvotor.bean.Strategy;
import com.velberia.renvavo.melvotor.launcher.AdLauncher;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import ad.cache.CacheItem;
import ad.report.AdReporter;
import ad.report.AnalyticsTracker;
import ad.report.AppLogger;
import ad.strategy.AdStrategyHelper;

public class AdCache {

    /**
     * Fallback target size used by getCacheNum when the strategy is missing, has no cache list or
     * has no entry for the type.
     */
    public static int defaultCacheCount = 1;
    //该容器支持多线程访问
    public final Map<String, Map<String, CacheItem>> holders = new ConcurrentHashMap<>();
    /**
     * Click ads per type, oldest first after any sort; the inner ArrayList is only touched by the
     * synchronized click-ad methods of this class.
     */
    public final Map<String, List<CacheItem>> clickAds = new ConcurrentHashMap<>();
    /**
     * Same shape as holders but a separate pool, so an adId here is independent of the same id in
     * holders.
     */
    public final Map<String, Map<String, CacheItem>> melvotorHolders = new ConcurrentHashMap<>();
    /**
     * Volatile so a thread that skips the lock in getInstance sees a fully built instance.
     */
    public static volatile AdCache instance;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static AdCache getInstance() {
        if (instance == null) {
            synchronized (AdCache.class) {
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    /**
     * A hit needs at least one ad for adType; a missing or empty map is a miss, which is logged
     * and, only when isPreCache is true, also starts a refresh of unused units for that type. A
     * hit removes nothing.
     */
    public boolean isCacheAvailable(String adType, boolean isPreCache) {
        Map<String, CacheItem> adMap = holders.get(adType);
        if (adMap != null && adMap.size() > 0) {
            AdReporter.logCacheInfo("cacheHit", adType);
            return true;
        }
        AdReporter.logCacheInfo("cacheMiss", adType);
        AdReporter.logPreloadTiming("preFetchWhenCacheMiss", adType);
        if (isPreCache) {
            AdLauncher.getInstance().refreshUnUsedUnits(false, adType);
        }
        return false;
    }

    /**
     * 检查缓存数量
     * note:这里的判断依据是：只要小于 计划数量 就需要加载
     */
    public boolean needsLoad(String adType) {
        Map<String, CacheItem> adMap = holders.get(adType);
        // No map means the type was never added or the cache was cleared, so loading is always
        // needed.
        if (adMap == null) {
            return true;
        } else {
            // With a planned count of 2 and one cached ad, 1 < 2 gives true; with a planned count
            // of 0 an empty map gives 0 < 0, false.
            AppLogger.debug("isLoadAdByCheckCacheNum-->%s> current cache size is ->%d", adType, adMap.size());
            //如果广告计划广告为0，则直接忽略
            return adMap.size() < getCacheNum(adType);
        }
    }

    /**
     * Returns the planned pool size for adType from the current strategy, or defaultCacheCount
     * when it cannot be found; a missing strategy or empty cache list is also sent to the crash
     * tracker.
     */
    public int getCacheNum(String adType) {
        int cacheCount = defaultCacheCount;
        Strategy currentStrategy = AdStrategyHelper.getInstance().getStrategy();
        if (currentStrategy == null) {
            AppLogger.debug("currentPlatformStrategy can't be empty");
            AnalyticsTracker.sharedInstance().logCrash("getCacheNumByAdType currentPlatformStrategy can't be empty");
            return cacheCount;
        }
        List<Cache> cacheList = currentStrategy.getCache();
        if (CollectionUtils.isEmpty(cacheList)) {
            AppLogger.debug("cache list can't be empty");
            AnalyticsTracker.sharedInstance().logCrash("getCacheNumByAdType cache list can't be empty");
            return cacheCount;
        }

        // The first entry whose ad type equals adType wins; later entries for the same type are
        // ignored.
        for (Cache cache : cacheList) {
            if (cache.getAdType().equals(adType)) {
                AppLogger.debug("getCacheNumByAdType->%s->  plan cache size is ->%d", adType, cache.getCount());
                return cache.getCount();
            }
        }
        AppLogger.debug("getCacheNumByAdType->%s->  plan cache size is ->%d", adType, cacheCount);
        return cacheCount;
    }

    /**
     * True only when adType has a map and adId is a key in it; the melvotor pool is not checked.
     */
    public boolean hasAd(String adType, String adId) {
        Map<String, CacheItem> adMap = holders.get(adType);
        if (adMap == null) {
            return false;
        } else {
            return adMap.get(adId) != null;
        }
    }

    public boolean hasMelvotorAd(String adType, String adId) {
        Map<String, CacheItem> adMap = melvotorHolders.get(adType);
        if (adMap == null) {
            return false;
        } else {
            return adMap.get(adId) != null;
        }
    }

    /**
     * Synchronized so two adds for a new adType cannot each build a map and have one overwrite the
     * other. Reusing an adId replaces its item and resets its createTime, making it the newest.
     */
    public synchronized void addAd(String adType, String adId, Object ad) {
        AppLogger.debug("add2Cache-> loaded [%s] adId ->%s", adType, adId);
        CacheItem adItem = new CacheItem();
        adItem.setAd(ad);
        adItem.setCreateTime(System.currentTimeMillis());
        if (holders.get(adType) != null) {
            Map<String, CacheItem> adMap = holders.get(adType);
            adMap.put(adId, adItem);
        } else {
            Map<String, CacheItem> newAdMap = new ConcurrentHashMap<>();
            newAdMap.put(adId, adItem);
            holders.put(adType, newAdMap);
        }
    }

    /**
     * Same as addAd, but fills melvotorHolders.
     */
    public synchronized void addMelvotorAd(String adType, String adId, Object ad) {
        AppLogger.debug("addMelvotor2Cache-> loaded [%s] adId ->%s", adType, adId);
        CacheItem adItem = new CacheItem();
        adItem.setAd(ad);
        adItem.setCreateTime(System.currentTimeMillis());
        if (melvotorHolders.get(adType) != null) {
            Map<String, CacheItem> adMap = melvotorHolders.get(adType);
            adMap.put(adId, adItem);
        } else {
            Map<String, CacheItem> newAdMap = new ConcurrentHashMap<>();
            newAdMap.put(adId, adItem);
            melvotorHolders.put(adType, newAdMap);
        }
    }

    /**
     * 从广告池获取广告，如果超过一条，将采取时间最长一条的策略去使用最老的广告
     * 所谓最老的广告，就是比较长时间存在于缓存中的广告
     */
    public Object getAd(String adType) {
        AppLogger.debug("getAdFromCache-> get[%s]Ad ", adType);
        Map<String, CacheItem> adMap = holders.get(adType);
        return getOldestAd(adMap, adType);
    }

    /**
     * 从adworks广告池获取广告，如果超过一条，将采取时间最长一条的策略去使用最老的广告
     * 所谓最老的广告，就是比较长时间存在于缓存中的广告
     */
    public Object getMelvotorAd(String adType) {
        AppLogger.debug("getMelvotorAdFromCache-> get[%s]Ad ", adType);
        Map<String, CacheItem> adMap = melvotorHolders.get(adType);
        return getOldestAd(adMap, adType);
    }

    /**
     * Returns the ad with the smallest createTime without removing it, reporting its id, or null
     * for a missing or empty map.
     */
    public final Object getOldestAd(Map<String, CacheItem> adMap, String adType) {
        if (adMap != null && adMap.size() > 1) {
            List<Entry<String, CacheItem>> adEntries = new ArrayList<>(adMap.entrySet());
            // Sorting a copy of the entries oldest first leaves the map untouched, so the ad stays
            // cached until removeCache or removeMelvotorCache drops it. Items with equal createTime
            // keep the map's iteration order, so either may be returned.
            Collections.sort(adEntries, (o1, o2) -> Long.compare(o1.getValue().getCreateTime(), o2.getValue().getCreateTime()));
            AppLogger.debug("getAdFromMap-> get[%s]Ad adId ->%s", adType, adEntries.get(0).getKey());
            AdReporter.reportCacheRequest(adType, adEntries.get(0).getKey(), "", "");
            return adEntries.get(0).getValue().getAd();
        } else if (adMap != null && adMap.size() == 1) {
            // With a single item there is nothing to compare, so the sort is skipped.
            AppLogger.debug("getAdFromMap-> get[%s]Ad adId ->%s", adType, firstKey(adMap));
            AdReporter.reportCacheRequest(adType, firstKey(adMap), "", "");
            return firstAd(adMap);
        }
        return null;
    }

    /**
     * Returns null for an empty map; called after the size check, so for a one-item map this ad
     * and firstKey belong to the same item.
     */
    public final Object firstAd(Map<String, CacheItem> adMap) {
        Collection<CacheItem> values = adMap.values();
        Iterator<CacheItem> iterator = values.iterator();
        if (iterator.hasNext()) {
            return iterator.next().getAd();
        } else {
            return null;
        }
    }

    public final String firstKey(Map<String, CacheItem> adMap) {
        Set<String> keys = adMap.keySet();
        Iterator<String> iterator = keys.iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        } else {
            return null;
        }
    }

    /**
     * Appends a new item each time, so the same ad object can be listed more than once.
     */
    public synchronized void addClickAd(String adType, Object ad) {
        AppLogger.debug("add2ClickCache-> loaded [%s] ", adType);
        CacheItem adItem = new CacheItem();
        adItem.setAd(ad);
        adItem.setCreateTime(System.currentTimeMillis());
        if (clickAds.get(adType) != null) {
            List<CacheItem> adList = clickAds.get(adType);
            adList.add(adItem);
        } else {
            List<CacheItem> newAdList = new ArrayList<>();
            newAdList.add(adItem);
            clickAds.put(adType, newAdList);
        }
    }

    /**
     * Sorts the list in place and returns the oldest ad without removing it; removeClickAd
     * consumes it. Example: createTimes 300 and 120 reorder to 120, 300 and the ad stored at 120
     * is returned.
     */
    public synchronized Object getClickAd(String adType) {
        List<CacheItem> adList = clickAds.get(adType);
        if (!CollectionUtils.isEmpty(adList)) {
            Collections.sort(adList, (o1, o2) -> Long.compare(o1.getCreateTime(), o2.getCreateTime()));
            AppLogger.debug("getAdFromCache-> get[%s]click0Ad", adType);
            return adList.get(0).getAd();
        } else {
            return null;
        }
    }

    public synchronized void removeClickAd(String adType) {
        List<CacheItem> adList = clickAds.get(adType);
        if (!CollectionUtils.isEmpty(adList)) {
            // The same sort as getClickAd, so the removed item is the one getClickAd returned if
            // nothing was added in between.
            Collections.sort(adList, (o1, o2) -> Long.compare(o1.getCreateTime(), o2.getCreateTime()));
            AppLogger.debug("getAdFromCache-> remove[%s]]click0Ad", adType);
            adList.remove(adList.get(0));
        }
    }

    /**
     * 从广告池移除广告，如果超过一条，将采取时间最长一条的策略移除
     * 所谓最老的广告，就是比较长时间存在于缓存中的广告
     * 移除后，触发废掉的单元预加载
     */
    public void removeCache(String adType) {
        Map<String, CacheItem> adMap = holders.get(adType);
        removeOldestFromMap(adMap, adType);
        // Runs even when nothing was removed because the map was missing or empty.
        AdLauncher.getInstance().refreshUnUsedUnits(false, adType);
        AdReporter.logPreloadTiming("preFetchWhenCacheRemoved", adType);
    }

    /**
     * 从adworks广告池移除广告，如果超过一条，将采取时间最长一条的策略移除
     * 所谓最老的广告，就是比较长时间存在于缓存中的广告
     * 移除后，触发废掉的单元预加载
     */
    public void removeMelvotorCache(String adType) {
        AppLogger.debug("removeAdwokrsCache %s", adType);
        Map<String, CacheItem> adMap = melvotorHolders.get(adType);
        removeOldestFromMap(adMap, adType);
        // Melvotor ads are refilled through addMelvotorWorker rather than refreshUnUsedUnits.
        AdLauncher.getInstance().addMelvotorWorkerByScenes(adType);
        AdReporter.logPreloadTiming("preFetchWhenCacheRemoved", adType);
    }

    /**
     * Removes the entry with the smallest createTime. Example: items created at 100 and 250 leave
     * only the one at 250; a missing or empty map is left as is.
     */
    public final void removeOldestFromMap(Map<String, CacheItem> adMap, String adType) {
        if (adMap != null && adMap.size() > 0) {
            List<Entry<String, CacheItem>> adEntries = new ArrayList<>(adMap.entrySet());
            Collections.sort(adEntries, (o1, o2) -> Long.compare(o1.getValue().getCreateTime(), o2.getValue().getCreateTime()));
            AppLogger.debug("removeCacheFromMap-> remove[%s]]Ad adId ->%s", adType, adEntries.get(0).getKey());
            adMap.remove(adEntries.get(0).getKey());
        }
    }

    public boolean hasMelvotorCache(String adType, boolean isPreCache) {
        Map<String, CacheItem> adMap = melvotorHolders.get(adType);
        if (adMap != null && adMap.size() > 0) {
            AdReporter.logCacheInfo("cacheHit", adType);
            return true;
        }
        AdReporter.logCacheInfo("cacheMiss", adType);
        AdReporter.logPreloadTiming("preFetchWhenCacheMiss", adType);
        // Same hit or miss rule as isCacheAvailable, but for the melvotor pool.
        if (isPreCache) {
            AdLauncher.getInstance().addMelvotorWorkerByScenes(adType);
        }
        return false;
    }

    /**
     * Clears all three outer maps, after which needsLoad returns true for every type and the
     * getters return null.
     */
    public void clearCache() {
        AppLogger.debug("AdCache->clearCache");
        holders.clear();
        clickAds.clear();
        melvotorHolders.clear();
    }
}
