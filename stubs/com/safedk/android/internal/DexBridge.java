package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

/** Stand-in for the SafeDK instrumentation SDK's hook that runs before the Application starts. */
public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
        Log.d("SafeDK", "appClassOnCreateBefore " + application.getPackageName());
    }
}
