/*
 * Wraps FirebaseAnalytics and Crashlytics behind one process-wide instance. getInstance(Context)
 * creates that instance on its first call; afterwards sharedInstance() returns it without needing
 * a Context. Ad reporting goes through logAdEvent, and plain details go through logSelectContent
 * as select_content events.
 */
package ad.report;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AnalyticsTracker {
    /**
     * Set only inside getInstance; stays null until that method has been called once.
     */
    public static AnalyticsTracker instance;
    public FirebaseAnalytics firebaseAnalytics;

    public AnalyticsTracker(final Context context){
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Double-checked locking means only the first caller's Context builds the tracker; later calls
     * ignore their context argument.
     */
    public static AnalyticsTracker getInstance(final Context context) {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker(context);
                }
            }
        }
        return instance;
    }

    /**
     * Logs a select_content event with DETAIL_KEY as the single bundle key.
     */
    public void logDetail(final String detail) {
        logSelectContent(DETAIL_KEY, detail);
    }

    public void logCrash(final String crashDetail){
        logCrashlytics(crashDetail);
    }

    /**
     * Returns null if getInstance has never run, so callers rely on that call having happened
     * earlier.
     */
    public static AnalyticsTracker sharedInstance() {
        return instance;
    }

    public static final String DETAIL_KEY = "\u8c9c\u9f47\u8836\u7675\u9f15\u8836\u7c72\u9f98";

    public void logSelectContent(final String key, final String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * bundle.toString() is evaluated for the debug line before logging, so a null bundle throws
     * here and is never sent.
     */
    public void logAdEvent(final String eventId, final Bundle bundle){
        AppLogger.debugFormat("GoogleLog->logAdEvent->bundle = %s", bundle.toString());
        firebaseAnalytics.logEvent(eventId, bundle);
    }

    /**
     * Any exception from Crashlytics is swallowed, so a failed breadcrumb never reaches the
     * caller.
     */
    public static void logCrashlytics(String msg){
        try {
            if(FirebaseCrashlytics.getInstance()!=null){
                FirebaseCrashlytics.getInstance().log(msg);
            }
        }catch (Exception e){
        }
    }
}
