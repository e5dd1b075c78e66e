package ad.report;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AppLogger {

    public static final String TAG = "MelvotorDebug";
    /**
     * Constant true, so every guard below passes. Setting it false silences all logging, including
     * the Crashlytics report from error.
     */
    public static final boolean DEBUG_ENABLED = true;

    public static void debug(final String debugInfo) {
        if (DEBUG_ENABLED) {
            XLog.d(debugInfo);
        }
    }

    public static void debug(final String debugInfo, Object... args) {
        debugFormat(debugInfo, args);
    }

    public static void warn(final String debugInfo) {
        if (DEBUG_ENABLED) {
            XLog.w(debugInfo);
        }
    }


    public static void error(final String debugInfo, Object... args) {
        if (DEBUG_ENABLED) {
            XLog.e(debugInfo, args);
            reportToCrashlytics(debugInfo);
        }
    }

    public static void init() {
        XLog.init(LogLevel.ALL);
    }

    public static void debugFormat(final String debugInfo, Object... args) {
        if (DEBUG_ENABLED) {
            XLog.d(debugInfo, args);
        }
    }

    public static void warnFormat(final String debugInfo, Object... args) {
        if (DEBUG_ENABLED)
            XLog.w(debugInfo, args);
    }

    /**
     * Any exception from Crashlytics is swallowed, so logging never throws to the caller.
     */
    public static void reportToCrashlytics(String msg){
        try {
            if(FirebaseCrashlytics.getInstance()!=null){
                FirebaseCrashlytics.getInstance().log(msg);
            }
        }catch (Exception e){
        }
    }

}
