/*
 * Looks up the device advertising ID once on a background executor and caches it in a static field
 * that GetOaid returns. GetOaid returns an empty string until the lookup ends, and also when the
 * lookup fails or the user has limited ad tracking. Before Init runs it returns null.
 */
package com.zaldenex.plmnh.oaidHelper;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.Executors;

public class OaidHelper {
    private static final String TAG = "OaidHelper";

    private static Context _context;
    private static String _id;
    public static void Init(Context context) {
        _id = "";
        _context = context;
        // The lookup blocks, so it runs off the calling thread and Init returns at once.
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(_context);

                // Retrieve the Advertising ID from the AdInfo object
                _id = adInfo.getId();
                boolean isLAT = adInfo.isLimitAdTrackingEnabled();
                if (isLAT) {
                    _id = "";
                }

                Log.d(TAG, "Limit Ad Tracking: " + isLAT);

                Log.d(TAG, "Advertising ID: " + _id);
                Log.d(TAG, "OaidHelper Init Success.");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, String.format("OaidHelper Init Failed. Exception:%s", e.toString()));
                _id = "";
            }
        });
    }

    public static String GetOaid() {
        return _id;
    }
}
