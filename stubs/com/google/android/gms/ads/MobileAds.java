// Stand-in for AdMob's MobileAds: the ad network is not rebuilt; its ads load and show on this device.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class MobileAds {
    /** Test hook: each load of an ad unit id put here fails with its error. */
    public static final Map<String, LoadAdError> loadErrors = new ConcurrentHashMap<>();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Completes on the next main-looper turn with an empty status, unlike AdMob, which reports
        // each adapter's state.
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** Loads an ad of adUnitId on the main looper: done gets its error, or null when it loaded. */
    public static void load(String adUnitId, Consumer<LoadAdError> done) {
        post(() -> done.accept(loadErrors.get(adUnitId)));
    }

    public static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
