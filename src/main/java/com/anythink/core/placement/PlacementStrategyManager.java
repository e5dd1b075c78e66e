/*
 * Keeps per-placement ad strategies keyed by app id plus placement id, in an in-memory map backed
 * by SharedPreferences, and fetches fresh ones from the placement service. requestStrategy runs on
 * an SdkManager task. With no strategy it fetches once and reports success or error. With an
 * expired strategy it races the fetch against a timer of the strategy's update interval. Whichever
 * finishes first decides whether the listener first gets the old strategy and later the new one
 * through onUpdated, or gets the new one directly. Parsed results go through saveStrategy, which
 * loadStrategy and getCachedStrategy later read back.
 */
package com.anythink.core.placement;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.AdError;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.common.PlacementRecordManager;
import com.anythink.core.common.base.Const;
import com.anythink.core.common.base.SdkManager;
import com.anythink.core.common.model.PlacementItem;
import com.anythink.core.common.net.PlacementRequest;
import com.anythink.core.common.net.RequestListener;
import com.anythink.core.common.utils.LogUtil;
import com.anythink.core.common.utils.SPUtil;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlacementStrategyManager {
    public static final String TAG = "e";
    /**
     * Lazily created process-wide instance; the Context passed on the first getInstance call is
     * the one kept for all later SharedPreferences access.
     */
    private static PlacementStrategyManager instance;
    /**
     * appId + placementId -> strategy
     */
    private ConcurrentHashMap<String, PlacementStrategy> strategyCache;
    private Context context;

    /**
     * Callback contract for requestStrategy: onSuccess carries the strategy to load ads with,
     * onUpdated a newer strategy that arrives after an old one was already handed out through
     * onSuccess, and onError a failure when there was no strategy to fall back on.
     */
    public interface PlacementListener {
        void onSuccess(PlacementStrategy ps);

        void onUpdated(PlacementStrategy ps);

        void onError(AdError errorCode);
    }

    private PlacementStrategyManager(Context context) {
        strategyCache = new ConcurrentHashMap<>();
        this.context = context;
    }

    public synchronized static PlacementStrategyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PlacementStrategyManager.class) {
                if (instance == null) {
                    instance = new PlacementStrategyManager(context);
                }
            }
        }
        return instance;
    }

    private void clearCache() {
        strategyCache.clear();
    }

    /**
     * Wipes every failure timestamp that requestStrategy records under SP_PLACEMENT_FAIL_TIME;
     * errors from the preferences call are swallowed.
     */
    public final void clearPreferences() {
        if (context == null) {
            return;
        }
        try {
            context.getSharedPreferences(Const.SP_PLACEMENT_FAIL_TIME, Context.MODE_PRIVATE).edit().clear().apply();
        } catch (Exception | Error e) {
        }
    }

    /**
     * Stores the strategy in memory under appId + placementId and writes the JSON under that key
     * plus "_PL_SY". For app "a1" and placement "p2" the keys are "a1p2" and "a1p2_PL_SY". A null
     * app id counts as "", so the key is just the placement id.
     */
    public final void saveStrategy(final Context context, String placementId, PlacementStrategy ps, String strategyJsonString) {
        String appid = SdkManager.getInstance().getAppId();
        if (appid == null) {
            appid = "";
        }
        synchronized (this) {
            strategyCache.put(appid + placementId, ps);
        }
        // An empty string is written when no JSON is given, so the persisted entry is overwritten
        // rather than left stale; loadStrategy treats empty as absent.
        strategyJsonString = TextUtils.isEmpty(strategyJsonString) ? "" : strategyJsonString;
        SPUtil.putString(context, Const.SP_PLACEMENT_STRATEGY, appid + placementId + "_PL_SY", strategyJsonString);
    }

    /**
     * Looks up memory first, then falls back to the persisted JSON, parsing it and caching the
     * result so later calls skip parsing. Returns null when neither source has a value or when
     * parsing yields null.
     */
    public final PlacementStrategy loadStrategy(String pid) {
        String appid = SdkManager.getInstance().getAppId();
        if (appid == null) {
            appid = "";
        }
        if (strategyCache.containsKey(appid + pid)) {
            return strategyCache.get(appid + pid);
        } else {
            String cachedValue = SPUtil.getString(context, Const.SP_PLACEMENT_STRATEGY, appid + pid + "_PL_SY", "");
            if (!TextUtils.isEmpty(cachedValue)) {
                PlacementStrategy ps = PlacementStrategy.parse(cachedValue);
                if (ps != null) {
                    strategyCache.put(appid + pid, ps);
                }
                return ps;
            }
            LogUtil.debug(TAG, "no key[" + appid + pid + "]");
            return null;
        }
    }

    /**
     * Unlike loadStrategy this reads only the in-memory map, so a strategy saved in an earlier
     * process is not returned until loadStrategy has restored it.
     */
    public final PlacementStrategy getCachedStrategy(String pid) {
        String appid = SdkManager.getInstance().getAppId();
        if (appid == null) {
            appid = "";
        }
        return strategyCache.get(appid + pid);
    }

    /**
     * Runs on an SdkManager task. The branch depends on whether a previous strategy is supplied
     * and whether it still matches the current settings and needs no refresh.
     */
    public final void requestStrategy(final PlacementStrategy strategy, final String appId, final String appKey, String placementId, final PlacementListener listener) {
        SdkManager.getInstance().runTask(new Runnable() {
            @Override
            public void run() {
                // The old strategy's JSON, or null, is sent with the request together with the
                // current placement settings.
                String psString = strategy != null ? strategy.getJson() : null;
                Map<String, Object> settings = SdkManager.getInstance().getPlacementSettings(placementId);
                if (strategy != null) {
                    // The strategy is refreshed when the placement settings differ from those it
                    // was built with, when it reports that an update is required, or when the
                    // placement was recorded by PlacementRecordManager, which happens after any
                    // fetched strategy with cache flag 1.
                    if (!settings.equals(strategy.getSettings()) || strategy.isUpdateRequired() || PlacementRecordManager.getInstance().isRecorded(context, placementId)) {
                        LogUtil.debug(TAG, "Placement strategy expired。。。。");
                        // A one-element array so the anonymous timer and request callbacks can
                        // share a mutable flag. Once it is true, the old strategy has been
                        // delivered through onSuccess and any new result must go through
                        // onUpdated.
                        final boolean[] useOldFlag = new boolean[1];
                        long updateInterval = strategy.getUpdateInterval();
                        // Falls back to the old strategy if the update takes longer than the interval
                        final CountDownTimer timer = new CountDownTimer(updateInterval, updateInterval) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                LogUtil.info(TAG, "Timer onFinish，load AD by old strategy");
                                useOldFlag[0] = true;
                                if (listener != null) {
                                    listener.onSuccess(strategy);
                                }
                            }
                        };
                        // With a zero interval the old strategy is delivered at once and the
                        // request continues in the background only to update it.
                        if (updateInterval == 0) {
                            useOldFlag[0] = true;
                            if (listener != null) {
                                listener.onSuccess(strategy);
                            }
                        } else {
                            LogUtil.info(TAG, "Update placement strategy，start timer");
                            timer.start();
                        }

                        // The request is sent whether or not the old strategy has already been
                        // delivered, so the stored strategy is refreshed either way.
                        PlacementRequest request = new PlacementRequest(context, appId, appKey, placementId, psString, settings);
                        request.start(0, new RequestListener() {
                            @Override
                            public void onSuccess(Object msg) {

                                String jsonValue = (String) msg;

                                try {
                                    // Stamps the response with the local receive time before
                                    // parsing. If the body is not valid JSON the unmodified string
                                    // is parsed instead.
                                    JSONObject obj = new JSONObject(jsonValue);
                                    obj.put("updateTime", System.currentTimeMillis());
                                    jsonValue = obj.toString();
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }

                                PlacementStrategy placementStrategy = PlacementStrategy.parse(jsonValue);

                                if (placementStrategy != null) {
                                    // Only save mode 1 persists the JSON. Otherwise an empty
                                    // string is stored, so the strategy lives only in memory and
                                    // is not restored by loadStrategy after a restart.
                                    saveStrategy(context, placementId, placementStrategy, placementStrategy.getSaveMode() != 1 ? "" : jsonValue);
                                    if (placementStrategy.getCacheFlag() == 1) {
                                        PlacementRecordManager.getInstance().record(context, placementId);
                                    }
                                }

                                // Cancelling is posted as a separate task instead of being done
                                // inline in this callback.
                                SdkManager.getInstance().runTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.info(TAG, "Update placement strategy success，cancel timer");
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                    }
                                });

                                // If the old strategy was already handed out, the new one goes to
                                // onUpdated, and a parse failure produces no further callback.
                                // Otherwise the new strategy goes to onSuccess, or error 3001 is
                                // reported when parsing failed.
                                if (useOldFlag[0]) {
                                    if (listener != null && placementStrategy != null) {
                                        listener.onUpdated(placementStrategy);
                                    }
                                } else {
                                    if (placementStrategy != null) {
                                        if (listener != null) {
                                            listener.onSuccess(placementStrategy);
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onError(ErrorCode.getErrorCode("3001", "", "Placement Service error."));
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(String msg, AdError adError) {
                                LogUtil.error(TAG, "place laod f!:" + msg);

                                // Only error 9991 with platform code 10001, 10003 or 10004 records
                                // a failure time. Its key is appId + placementId + appKey, which
                                // differs from the strategy cache key by the appended app key.
                                if ("9991".equals(adError.getCode())
                                        && ("10004".equals(adError.getPlatformCode())
                                        || "10003".equals(adError.getPlatformCode()) || "10001".equals(adError.getPlatformCode()))) {
                                    String key = appId + placementId + appKey;
                                    LogUtil.error(TAG, "code: " + adError.getPlatformCode() + "msg: " + adError.getPlatformMSG() + ", key -> " + key);
                                    SPUtil.putLong(context, Const.SP_PLACEMENT_FAIL_TIME, key, System.currentTimeMillis());
                                }

                                SdkManager.getInstance().runTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.info(TAG, "Update placement strategy success，cancel timer");
                                        if (timer != null) {
                                            timer.cancel();
                                        }
                                    }
                                });

                                // On failure the caller still gets the old strategy, unless the
                                // timer or a zero interval already delivered it, so onSuccess
                                // fires at most once from this path.
                                if (useOldFlag[0]) {
                                    return;
                                }

                                if (listener != null) {
                                    listener.onSuccess(strategy);
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Cancellation behaves like failure here: the timer is stopped and
                                // the old strategy is delivered once.
                                timer.cancel();
                                if (useOldFlag[0]) {
                                    return;
                                }

                                if (listener != null) {
                                    listener.onSuccess(strategy);
                                }
                            }

                            @Override
                            public void onStart() {

                            }
                        });

                    } else {
                        // Strategy is still current: it is returned directly and no request is
                        // made.
                        if (listener != null) {
                            listener.onSuccess(strategy);
                        }
                    }
                } else {
                    // No previous strategy exists, so there is no fallback and no timer. The
                    // listener waits for the request and gets either the parsed strategy or an
                    // error.
                    PlacementRequest request = new PlacementRequest(context, appId, appKey, placementId, psString, settings);
                    request.start(0, new RequestListener() {
                        @Override
                        public void onSuccess(Object msg) {

                            String jsonValue = (String) msg;

                            try {
                                JSONObject obj = new JSONObject(jsonValue);
                                obj.put("updateTime", System.currentTimeMillis());
                                jsonValue = obj.toString();
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }

                            // As in the refresh path, the response is saved, recorded when its
                            // cache flag is 1, and delivered through onSuccess. A null parse
                            // result becomes error 3001.
                            PlacementStrategy placementStrategy = PlacementStrategy.parse(jsonValue);

                            if (placementStrategy != null) {
                                saveStrategy(context, placementId, placementStrategy, placementStrategy.getSaveMode() != 1 ? "" : jsonValue);
                                if (placementStrategy.getCacheFlag() == 1) {
                                    PlacementRecordManager.getInstance().record(context, placementId);
                                }
                                if (listener != null) {
                                    listener.onSuccess(placementStrategy);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError(ErrorCode.getErrorCode("3001", "", "Placement Service error."));
                                }
                            }
                        }

                        @Override
                        public void onError(String msg, AdError adError) {
                            LogUtil.error(TAG, "place laod f!:" + msg);
                            if ("9991".equals(adError.getCode())
                                    && ("10004".equals(adError.getPlatformCode())
                                    || "10003".equals(adError.getPlatformCode()) || "10001".equals(adError.getPlatformCode()))) {
                                String key = appId + placementId + appKey;
                                LogUtil.error(TAG, "code: " + adError.getPlatformCode() + "msg: " + adError.getPlatformMSG() + ", key -> " + key);
                                SPUtil.putLong(context, Const.SP_PLACEMENT_FAIL_TIME, key, System.currentTimeMillis());
                                // In debug mode the rejected ids are also written to the platform
                                // log so the integration can be checked.
                                if (SdkManager.getInstance().isDebugMode()) {
                                    Log.e(Const.LOG_TAG, "Please check these params in your code (AppId: " + appId + ", AppKey: " + appKey + ", PlacementId: " + placementId + ")");
                                }
                            }
                            if (listener != null) {
                                listener.onError(adError);
                            }
                        }

                        @Override
                        public void onCancel() {
                            // With nothing to fall back on, cancellation is reported as error
                            // 9999.
                            if (listener != null) {
                                listener.onError(ErrorCode.getErrorCode("9999", "", "by canceled"));
                            }
                        }

                        @Override
                        public void onStart() {

                        }
                    });

                }
            }
        });
    }

    /**
     * Collects the items of every cached strategy whose numeric type, as text, equals the format;
     * type 3 matches "3". Only in-memory strategies are searched, and an empty list means no
     * match.
     */
    public final List<PlacementItem> getItemsByType(String format) {
        if (strategyCache == null) return null;
        List<PlacementStrategy> list = new ArrayList<>();
        // Values are copied into a list first so the loop works on a snapshot while other threads
        // may change the map.
        list.addAll(strategyCache.values());

        List<PlacementItem> formatList = new ArrayList<>();
        for (PlacementStrategy ps : list) {
            if (TextUtils.equals(String.valueOf(ps.getType()), format)) {
                List<PlacementItem> psList = ps.getItems();
                if (psList != null) formatList.addAll(psList);
            }
        }
        return formatList;
    }
}
