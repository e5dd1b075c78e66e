package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's app events logger: it keeps the events the analytics service would get. */
public class AppEventsLogger {
    /** Every event logged, as {app id, name, parameters}. */
    public static final List<Object[]> loggedEvents = new ArrayList<>();
    private final String appId;

    private AppEventsLogger(String appId) {
        this.appId = appId;
    }

    public static void activateApp(Application app) {
        // Logs an event named "app activated", not the SDK's own activate-app event.
        new AppEventsLogger(FacebookSdk.getApplicationId()).logEvent("app activated", null);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(FacebookSdk.getApplicationId());
    }

    public static AppEventsLogger newLogger(Context context, String appId) {
        return new AppEventsLogger(appId);
    }

    public void logEvent(String name, Bundle params) {
        // Kept in the list, not sent to the service.
        Log.i("AppEventsLogger", appId + " " + name + " " + params);
        synchronized (loggedEvents) {
            loggedEvents.add(new Object[]{appId, name, params});
        }
    }
}
