package com.safedk.android.utils;

import android.util.Log;

/** Stand-in for the SafeDK instrumentation SDK's logger: it logs the instrumented call. */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
