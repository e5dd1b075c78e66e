package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics, an analytics service: it keeps the events that would be
 * uploaded, while collection is enabled, in {@link #events}.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The events received, each as {name, parameters}. */
    public final List<Object[]> events = new ArrayList<>();
    /** The user properties and user id received. */
    public final Map<String, String> userProperties = new HashMap<>();
    public String userId;
    private boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // Kept only in memory, unlike Firebase, which persists this setting across app launches.
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
        if (collectionEnabled) {
            synchronized (events) {
                events.add(new Object[]{name, params});
            }
        }
    }

    public synchronized void setUserProperty(String name, String value) {
        if (collectionEnabled) {
            userProperties.put(name, value);
        }
    }

    public synchronized void setUserId(String id) {
        if (collectionEnabled) {
            userId = id;
        }
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
