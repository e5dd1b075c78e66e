// Stand-in for AppLovin's SDK: the ad network is not rebuilt; its MAX ads load and show on this device.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class AppLovinSdk {
    /** Test hook: each load of an ad unit id put here fails with its error. */
    public static final Map<String, MaxError> loadErrors = new ConcurrentHashMap<>();
    private final String sdkKey;

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        // A new object on each call, unlike AppLovin's, which returns one shared instance.
        return new AppLovinSdk(sdkKey);
    }

    public void setMediationProvider(String provider) {
        Log.d("AppLovinSdk", "mediation provider " + provider);
    }

    public void initializeSdk() {
        // Only logs; AppLovin's call starts the SDK.
        Log.d("AppLovinSdk", "initialize " + sdkKey);
    }

    /** Loads an ad of adUnitId on the main looper: done gets its error, or null when it loaded. */
    public static void load(String adUnitId, Consumer<MaxError> done) {
        post(() -> done.accept(loadErrors.get(adUnitId)));
    }

    public static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
