package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Facebook SDK's setup (a sign-in, sharing and analytics service): it holds the app id. */
public class FacebookSdk {
    private static String applicationId;

    /**
     * Only logs; the SDK also reads the app id from the manifest.
     */
    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "set up for " + context.getPackageName());
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }
}
