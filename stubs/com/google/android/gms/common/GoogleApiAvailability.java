package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Play services on a device: it reports {@link #status}, and asked to make itself
 * available, it is.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    /** What the device's Play services report: a ConnectionResult code. */
    public int status = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    public void makeGooglePlayServicesAvailable(Activity activity) {
        // Just sets SUCCESS, unlike Play services, which prompts the user to fix the problem and
        // returns a Task.
        status = ConnectionResult.SUCCESS;
    }
}
