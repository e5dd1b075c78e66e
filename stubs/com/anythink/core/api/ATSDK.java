// Stand-in for TopOn's ATSDK: the ad network is not rebuilt; its ads load and show on this device.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class ATSDK {
    /** Test hook: each load of a placement id put here fails with its error. */
    public static final Map<String, AdError> loadErrors = new ConcurrentHashMap<>();
    private static boolean debug;

    public static void init(Context context, String appId, String appKey) {
        // Only logs here, and only when debug logging is on; TopOn's ATSDK.init starts its SDK
        // with the app id and key.
        log("init " + appId);
    }

    public static void setNetworkLogDebug(boolean debug) {
        ATSDK.debug = debug;
    }

    /** Loads an ad of placementId on the main looper: done gets its error, or null when it loaded. */
    public static void load(String placementId, Consumer<AdError> done) {
        post(() -> {
            AdError error = loadErrors.get(placementId);
            log("load " + placementId + (error == null ? ": loaded" : ": " + error.getFullErrorInfo()));
            done.accept(error);
        });
    }

    public static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    private static void log(String message) {
        if (debug) Log.d("ATSDK", message);
    }
}
