/*
 * Static helpers that pack ad lifecycle, cache, worker and network facts into an Android Bundle
 * and pass it to the shared AnalyticsTracker, which sends it to Firebase Analytics. logAdEvent
 * uses its eventId as the Firebase event name; every other helper uses a fixed worker name from
 * AdConstants.WorkerName. Several helpers share one event name and differ only in the keys they
 * put in the bundle. AnalyticsTracker.getInstance(Context) must run before any of these, because
 * sharedInstance() returns null until it does and each call here would then throw
 * NullPointerException.
 */
package ad.report;

import android.os.Bundle;

public class AdEventReporter {

    public static void logWatchDog(String tag, String message) {
        Bundle bundle = new Bundle();
        // The caller's tag becomes the bundle key, not the event name; this is always
        // logged under the watch-dog worker name.
        bundle.putString(tag, message);
        AnalyticsTracker.sharedInstance().logAdEvent(AdConstants.WorkerName.WATCH_DOG_WORKER, bundle);
    }

    /**
     * eventId is sent twice: as the Firebase event name and under the EVENT_ID key. Null strings
     * are stored as null entries, because Bundle.putString accepts null. The debug line is written
     * only after logging has been handed to Firebase.
     */
    public static void logAdEvent(String eventId, String eventDesc, String adAction,
                                  long adTime, long timeInterval, String eventAdId,
                                  String adUnit, String failReason, String adPlatform, String customMsg) {
        Bundle bundle = new Bundle();
        bundle.putString(AdConstants.EventKey.EVENT_ID, eventId);
        bundle.putString(AdConstants.EventKey.EVENT_DESC, eventDesc);
        bundle.putString(AdConstants.BundleKey.AD_ACTION, adAction);
        bundle.putLong(AdConstants.BundleKey.AD_TIME, adTime);
        bundle.putString(AdConstants.BundleKey.AD_PLATFORM, adPlatform);
        bundle.putString(AdConstants.BundleKey.AD_UNIT, adUnit);
        bundle.putString(AdConstants.BundleKey.FAIL_REASON, failReason);
        bundle.putString(AdConstants.BundleKey.EVENT_AD_ID, eventAdId);
        bundle.putLong(AdConstants.BundleKey.IMPRESSION_INTERVAL, timeInterval);
        bundle.putString(AdConstants.BundleKey.CUSTOM_MSG, customMsg);
        AnalyticsTracker.sharedInstance().logAdEvent(eventId, bundle);
        AppLogger.debugFormat("[%s->LogProxy->%s->%s", eventId, eventDesc, adAction);
    }

    /**
     * This method, logPreloadTiming, logWorkerName and logCacheInfo all log under the same
     * CACHE_WORKER event name, so analytics can tell them apart only by the keys present, such as
     * LOAD_WORKER_STATUS here.
     */
    public static void logWorkerStatus(String workerName, boolean workerStatus) {
        Bundle bundle = new Bundle();
        bundle.putString(AdConstants.BundleKey.WORKER_NAME, workerName);
        bundle.putBoolean(AdConstants.BundleKey.LOAD_WORKER_STATUS, workerStatus);
        AnalyticsTracker.sharedInstance().logAdEvent(AdConstants.WorkerName.CACHE_WORKER, bundle);
    }

    public static void logPreloadTiming(String preloadTiming, String adType) {
        Bundle bundle = new Bundle();
        bundle.putString(AdConstants.BundleKey.AD_TYPE, adType);
        bundle.putString(AdConstants.BundleKey.PRELOAD_TIMING, preloadTiming);
        AnalyticsTracker.sharedInstance().logAdEvent(AdConstants.WorkerName.CACHE_WORKER, bundle);
    }

    public static void logWorkerName(String workerName) {
        Bundle bundle = new Bundle();
        bundle.putString(AdConstants.BundleKey.WORKER_NAME, workerName);
        AnalyticsTracker.sharedInstance().logAdEvent(AdConstants.WorkerName.CACHE_WORKER, bundle);
    }

    public static void logCacheInfo(String cacheInfo, String adType) {
        Bundle bundle = new Bundle();
        bundle.putString(AdConstants.BundleKey.AD_TYPE, adType);
        bundle.putString(AdConstants.BundleKey.CACHE_INFO, cacheInfo);
        AnalyticsTracker.sharedInstance().logAdEvent(AdConstants.WorkerName.CACHE_WORKER, bundle);
    }

    /**
     * The network flag is stored as a boolean, not a string, under NETWORK_STATUS_WHEN_LOAD.
     */
    public static void logLoadNetworkStatus(String loadType, boolean isNetworkAvailable) {
        Bundle bundle = new Bundle();
        bundle.putString(AdConstants.BundleKey.LOAD_TYPE, loadType);
        bundle.putBoolean(AdConstants.BundleKey.NETWORK_STATUS_WHEN_LOAD, isNetworkAvailable);
        AnalyticsTracker.sharedInstance().logAdEvent(AdConstants.WorkerName.NETWORK_STATUS_WORKER, bundle);
    }

}
