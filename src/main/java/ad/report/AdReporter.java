/*
 * Turns ad lifecycle calls into AdEventReporter.logAdEvent records, resolving each ad type string
 * to a worker name and a type label. sendEvent logs a single record with no session or duration.
 * trackEvent groups show-flow events into a session per ad type and reports the gap since that
 * session's previous event. trackLoadEvent groups load-flow events into a session per ad id and
 * reports the time from the first event to the success or failure result. The report methods only
 * choose the action constant and the path, the log methods forward diagnostics unchanged, and
 * session state lives in two static maps shared by both tracking paths.
 */
package ad.report;

import android.text.TextUtils;

import com.velberia.renvavo.melvotor.bean.AdPlatform;

import ad.strategy.AdStrategyHelper;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AdReporter {
    /**
     * Maps ad type to worker name; the only keys are banner, native, reward and interstitial, so
     * any other type resolves to null.
     */
    public static Map<String, String> adTypeKeys;
    /**
     * Maps ad type to the label sent with the worker name; banner maps to the landscape label.
     */
    public static Map<String, String> adTypeLabels;
    /**
     * Maps session id to a millisecond timestamp: the session's latest event in the show flow, or
     * its first event in the load flow.
     */
    public static HashMap<String, Long> sessionStartTimes;
    /**
     * One map serves both flows: trackEvent keys it by ad type and trackLoadEvent keys it by ad
     * id.
     */
    public static HashMap<String, String> sessionIds;

    static {
        adTypeKeys = new ConcurrentHashMap<>();
        adTypeKeys.put("banner", AdConstants.WorkerName.BANNER_WORKER);
        adTypeKeys.put("native", AdConstants.WorkerName.NATIVE_WORKER);
        adTypeKeys.put("reward", AdConstants.WorkerName.REWARD_VIDEO_WORKER);
        adTypeKeys.put("interstitial", AdConstants.WorkerName.INTERSTITIAL_WORKER);

        adTypeLabels = new ConcurrentHashMap<>();
        adTypeLabels.put("interstitial", AdConstants.AdTypeName.INTERSTITIAL);
        adTypeLabels.put("reward", AdConstants.AdTypeName.REWARD_VIDEO);
        adTypeLabels.put("native", AdConstants.AdTypeName.NATIVE_AD);
        adTypeLabels.put("banner", AdConstants.AdTypeName.LANDSCAPE_AD);

        sessionStartTimes = new HashMap<>();
        sessionIds = new HashMap<>();
    }

    /**
     * adType must not be null because ConcurrentHashMap.get throws on a null key, and the same
     * holds in both tracking methods. The record carries a zero duration and an empty session id.
     */
    public static void sendEvent(String adType, String adId, String action, String adPlatform, String customMsg) {
        AdEventReporter.logAdEvent(adTypeKeys.get(adType), adTypeLabels.get(adType), action, System.currentTimeMillis(), 0L, "", adId, null, adPlatform, customMsg);
    }

    // Show-flow events share one session per ad type; the elapsed time is measured from the previous event.
    public static void trackEvent(String action, String adType, String adId, String reason, String adPlatform, String customMsg) {
        long elapsed;
        long duration;
        String sessionId = sessionIds.get(adType);
        // A received-show action always opens a fresh session, even when one is still active for
        // this type, so each show attempt is timed on its own.
        if (TextUtils.isEmpty(sessionId) || AdConstants.ActionName.ACTION_RECEIVED_SHOW_AD.equals(action)) {
            sessionId = UUID.randomUUID().toString();
            sessionIds.put(adType, sessionId);
        }
        long now = System.currentTimeMillis();
        // Example: events at 1000 and 1600 ms in one session report durations 0 and 600, because
        // the first event finds no stored time.
        Long startTime = sessionStartTimes.get(sessionId);
        if (startTime != null) {
            elapsed = now - startTime;
        } else {
            elapsed = 0;
        }
        // A clock that moved backwards is reported as zero instead of as a negative duration.
        if (elapsed < 0) {
            duration = 0;
        } else {
            duration = elapsed;
        }
        // The time is stored after the lookup, so each event's duration is measured from the
        // previous event, not from the session's start.
        sessionStartTimes.put(sessionId, now);
        AdEventReporter.logAdEvent(adTypeKeys.get(adType), adTypeLabels.get(adType), action, now, duration, sessionId, adId, reason, adPlatform, customMsg);
        // Close and show-failed end the session, and the next show-flow event of this type starts
        // a new one.
        if (AdConstants.ActionName.ACTION_AD_CLOSE.equals(action) || AdConstants.ActionName.ACTION_SHOW_FAILED.equals(action)) {
            sessionIds.remove(adType);
            sessionStartTimes.remove(sessionId);
        }
    }

    // Load-flow events share one session per ad id; the elapsed time is only reported with the final load result.
    public static void trackLoadEvent(String action, String adType, String adId, String reason, String adPlatform, String customMsg) {
        long elapsed;
        long duration;
        // Example: a request at 1000 ms opens a session and reports 0; a success at 3500 ms
        // reports 2500 and drops the ad id's session, so the next request starts a new one.
        String sessionId = sessionIds.get(adId);
        long now = System.currentTimeMillis();
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
            sessionIds.put(adId, sessionId);
            // The start time is written only when the session opens, so later events do not move
            // it.
            sessionStartTimes.put(sessionId, now);
        }
        if (AdConstants.ActionName.ACTION_LOAD_AD_FAILED.equals(action) || AdConstants.ActionName.ACTION_LOAD_AD_SUCCESS.equals(action)) {
            Long startTime = sessionStartTimes.get(sessionId);
            if (startTime != null) {
                elapsed = now - startTime;
            } else {
                elapsed = 0;
            }
            if (elapsed < 0) {
                duration = 0;
            } else {
                duration = elapsed;
            }
            sessionIds.remove(adId);
        } else {
            // Events other than success and failure always report zero and leave the session open.
            duration = 0;
        }
        AdEventReporter.logAdEvent(adTypeKeys.get(adType), adTypeLabels.get(adType), action, now, duration, sessionId, adId, reason, adPlatform, customMsg);
    }

    /**
     * Request, received-load and the two load results go through trackLoadEvent; cache requests,
     * show, click, close and the other show steps go through trackEvent.
     */
    public static void reportRequest(String adType, String adId, String adPlatform, String customMsg) {
        trackLoadEvent(AdConstants.ActionName.ACTION_REQUEST_AD, adType, adId, "", adPlatform, customMsg);
    }

    public static void reportCacheRequest(String adType, String adId, String adPlatform, String customMsg) {
        trackEvent(AdConstants.ActionName.ACTION_GET_AD_CACHE, adType, adId, "", adPlatform, customMsg);
    }

    public static void reportLoadSuccess(String adType, String adId, String adPlatform, String customMsg) {
        trackLoadEvent(AdConstants.ActionName.ACTION_LOAD_AD_SUCCESS, adType, adId, "", adPlatform, customMsg);
    }

    public static void reportClick(String adType, String adId, String adPlatform, String customMsg) {
        trackEvent(AdConstants.ActionName.ACTION_CLICK_AD, adType, adId, "", adPlatform, customMsg);
    }

    public static void reportNoCache(String adType, String adId, String adPlatform, String customMsg) {
        sendEvent(adType, adId, AdConstants.ActionName.ACTION_AD_NO_CACHE, adPlatform, customMsg);
    }

    public static void reportShowFailed(String adType, String adId, String errorMsg, String adPlatform, String customMsg) {
        trackEvent(AdConstants.ActionName.ACTION_SHOW_FAILED, adType, adId, errorMsg, adPlatform, customMsg);
    }

    public static void reportLoadFailed(String adType, String adId, String errorMsg, String adPlatform, String customMsg) {
        // Concatenating with "" sends a null errorMsg as the text "null" rather than as null.
        trackLoadEvent(AdConstants.ActionName.ACTION_LOAD_AD_FAILED, adType, adId, "" + errorMsg, adPlatform, customMsg);
    }

    public static void reportShowSuccess(String adType, String adId, String adPlatform, String customMsg) {
        trackEvent(AdConstants.ActionName.ACTION_SHOW_SUCCESS, adType, adId, "", adPlatform, customMsg);
    }

    public static void reportHaveCache(String adType, String adId, String adPlatform, String customMsg) {
        sendEvent(adType, adId, AdConstants.ActionName.ACTION_AD_HAVE_CACHE, adPlatform, customMsg);
    }

    /**
     * The current platform name is sent along with customMsg.
     */
    public static void reportCacheReady(String adType, String customMsg) {
        // Not tied to an ad id or a session; the platform name comes from the current strategy
        // instead of from the caller.
        sendEvent(adType, "", AdConstants.ActionName.ACTION_WHETHER_CACHE_READY, currentPlatformName(), customMsg);
    }

    /**
     * Sends either the have-cache or the no-cache event with an empty ad id, according to isReady.
     */
    public static void reportCacheStatus(boolean isReady, String adType, String customMsg) {
        String platformName = currentPlatformName();
        if (isReady) {
            reportHaveCache(adType, "", platformName, customMsg);
        } else {
            reportNoCache(adType, "", platformName, customMsg);
        }
    }

    public static void reportReceivedShow(String adType, String adId, String adPlatform, String customMsg) {
        trackEvent(AdConstants.ActionName.ACTION_RECEIVED_SHOW_AD, adType, adId, "", adPlatform, customMsg);
    }

    public static void reportReceivedLoad(String adType, String adId, String adPlatform, String customMsg) {
        trackLoadEvent(AdConstants.ActionName.ACTION_RECEIVED_LOAD, adType, adId, "", adPlatform, customMsg);
    }

    public static void reportNotShow(String adType, String adId, String adPlatform, String customMsg) {
        trackEvent(AdConstants.ActionName.ACTION_NOT_SHOW_AD, adType, adId, "", adPlatform, customMsg);
    }

    public static String currentPlatformName() {
        AdPlatform currentPlatform = AdStrategyHelper.getInstance().getAdPlatform();
        // Returns an empty string when the strategy helper has no platform set.
        return currentPlatform != null ? currentPlatform.getPlatformName() : "";
    }

    public static void reportShow(String adType, String adId, String adPlatform, String customMsg) {
        trackEvent(AdConstants.ActionName.ACTION_SHOW_AD, adType, adId, "", adPlatform, customMsg);
    }

    public static void reportClose(String adType, String adId, String adPlatform, String customMsg) {
        trackEvent(AdConstants.ActionName.ACTION_AD_CLOSE, adType, adId, "", adPlatform, customMsg);
    }

    public static void reportLeaveApp(String adType, String adId, String adPlatform, String customMsg) {
        trackEvent(AdConstants.ActionName.ACTION_LEAVE_APP_TO_AD, adType, adId, "", adPlatform, customMsg);
    }

    public static void reportPlayComplete(String adType, String adId, String adPlatform, String customMsg) {
        trackEvent(AdConstants.ActionName.ACTION_AD_PLAY_COMPLETE, adType, adId, "", adPlatform, customMsg);
    }

    /**
     * These log methods pass their arguments to AdEventReporter unchanged, with no session or
     * timing attached.
     */
    public static void logPair(String name, String value) {
        AdEventReporter.logWatchDog(name, value);
    }

    public static void logWorkerStatus(String workerName, boolean status) {
        AdEventReporter.logWorkerStatus(workerName, status);
    }

    public static void logWorkerName(String workerName) {
        AdEventReporter.logWorkerName(workerName);
    }

    public static void logPreloadTiming(String preloadTiming, String adType) {
        AdEventReporter.logPreloadTiming(preloadTiming, adType);
    }

    public static void logCacheInfo(String cacheInfo, String adType) {
        AdEventReporter.logCacheInfo(cacheInfo, adType);
    }

    public static void logLoadNetworkStatus(String loadType, boolean isNetworkAvailable) {
        AdEventReporter.logLoadNetworkStatus(loadType, isNetworkAvailable);
    }
}
