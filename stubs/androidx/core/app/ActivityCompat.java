package androidx.core.app;

import android.app.Activity;

/** Replacement for androidx.core's ActivityCompat (an AAR): hands on to the platform. */
public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
