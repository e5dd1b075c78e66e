/*
 * Shared string and int constants for ad event reporting, grouped into nested interfaces by role.
 * AdEventReporter uses EventKey and BundleKey values as keys inside Firebase Analytics bundles,
 * and some WorkerName values as the Firebase event names those bundles are logged under.
 * Everything here is an implicitly public static final compile-time constant, so any code that
 * implements AdConstants can use these names without qualification.
 */
package ad.report;

public interface AdConstants {
    /**
     * Keys for the first two entries that AdEventReporter.logAdEvent puts in its bundle.
     */
    interface EventKey {
        String EVENT_ID = "eventId";
        String EVENT_DESC = "eventDesc";
    }

    interface ActionName {
        String ACTION_ALL = "all";
        String PRE_FETCH_WHEN_CACHE_MISS = "preFetchWhenCacheMiss";
        String PRE_FETCH_WHEN_CACHE_REMOVED = "preFetchWhenCacheRemoved";
        String ACTION_RECEIVED_LOAD = "actionReceivedLoadFromClient";
        String ACTION_LOAD_AD_SUCCESS = "actionLoadAdSuccessFromSdk";
        String ACTION_LOAD_AD_FAILED = "actionLoadAdFailedFromSdk";
        String CACHE_HIT = "cacheHit";
        String CACHE_MISS = "cacheMiss";
        String PRE_FETCH = "PreFetch";
        String IS_CACHE_EXIST = "isCacheExist";
        String ACTION_REQUEST_AD = "actionRequestAdFromSdk";
        String ACTION_AD_HAVE_CACHE = "actionAdHaveCacheFromSdk";
        String ACTION_AD_NO_CACHE = "actionAdNoCacheFromSdk";
        String ACTION_SHOW_SUCCESS = "actionShowSuccessFromSdk";
        String ACTION_CLICK_AD = "actionClickAdFromSdk";
        String ACTION_AD_PLAY_COMPLETE = "actionAdPlayCompleteFromSdk";
        String ACTION_LEAVE_APP_TO_AD = "actionLeaveAppToAdFromSdk";
        String ACTION_AD_CLOSE = "actionAdCloseFromSdk";
        String ACTION_WHETHER_CACHE_READY = "actionWhetherCacheReadyFromClient";
        String ACTION_GET_AD_CACHE = "actionGetAdCacheFromSdk";
        String ACTION_RECEIVED_SHOW_AD = "actionReceivedShowAdFromClient";
        String ACTION_NOT_SHOW_AD = "actionNotShowAdFromSdk";
        String ACTION_SHOW_AD = "actionShowAdFromSdk";
        String ACTION_SHOW_FAILED = "actionShowFailedFromSdk";
    }

    /**
     * AdEventReporter logs under CACHE_WORKER, NETWORK_STATUS_WORKER and WATCH_DOG_WORKER as
     * Firebase event names, so changing one of these values changes the event name that analytics
     * receives.
     */
    interface WorkerName{
        String CACHE_WORKER = "melvotor_cache";
        String BANNER_WORKER = "melvotor_banner";
        String REWARD_VIDEO_WORKER = "melvotor_reward_video";
        String NATIVE_WORKER = "melvotor_native";
        String INTERSTITIAL_WORKER = "melvotor_interstitial";
        String NETWORK_STATUS_WORKER = "melvotor_network_status";
        String WATCH_DOG_WORKER = "melvotor_watch_dog";
    }

    /**
     * Human-readable ad type labels, kept as Chinese literals.
     */
    interface AdTypeName{
        String REWARD_VIDEO = "激励视频";
        String INTERSTITIAL = "插屏";
        String NATIVE_AD = "原生广告";
        String LANDSCAPE_AD = "横屏广告";
        String NETWORK_STATUS = "网络状态";
        String WATCH_DOG = "看门狗";
        String SDK_INTERNAL_CACHE = "sdk内部缓存";
    }

    interface ListenerEvent{
        String SHOW_BEFORE_LOAD = "showBeforeLoad";
        String PRELOAD = "preload";
        String NETWORK_STATUS_CHANGE = "networkStatusChange";
    }

    /**
     * Bundle keys inside an event; the same key can appear under different event names, for
     * example AD_TYPE is sent under the cache worker event by both logPreloadTiming and
     * logCacheInfo.
     */
    interface BundleKey{
        String AD_PLATFORM = "adPlatform";
        String FAIL_REASON = "failReason";
        String AD_ACTION = "adAction";
        String IMPRESSION_INTERVAL = "impressionInterval";
        String AD_TIME = "adTime";
        String EVENT_AD_ID = "eventAdId";
        String AD_UNIT = "adUnit";
        String LOAD_TYPE = "loadType";
        String WORKER_NAME = "workerName";
        String LOAD_WORKER_STATUS = "loadWorkerStatus";
        String PRELOAD_TIMING = "preloadTiming";
        String CACHE_INFO = "cacheInfo";
        String AD_TYPE = "adType";
        String NETWORK_STATUS_WHEN_LOAD = "networkStatusWhenLoad";
        String CUSTOM_MSG = "customMsg";
        String MELVOTOR_VERSION_NAME = "melvotorVersionName";
        String MELVOTOR_VERSION_CODE = "melvotorVersionCode";
        String ERROR_LYTICS = "errorLytics";
    }

    /**
     * Each constant's value equals the digit in its name, so CODE_9 is 9.
     */
    interface ResultCode{
        int CODE_9 = 9;
        int CODE_2 = 2;
        int CODE_0 = 0;
        int CODE_3 = 3;
        int CODE_1 = 1;
    }

    interface Placeholder{
        String EMPTY_VALUE = "";
    }
}
