/*
 * Answers at once on any thread, unlike Play services, whose call blocks and refuses the main
 * thread.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Play services' advertising id on a device. The device's id is a random UUID made
 * once per process; the user's "limit ad tracking" choice is off until set.
 */
public class AdvertisingIdClient {
    public static String deviceId = UUID.randomUUID().toString();
    public static boolean limitAdTracking = false;

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(deviceId, limitAdTracking);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
