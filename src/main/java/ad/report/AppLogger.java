/*
 * Thin wrapper around XLog for debug, warn and error output, all gated on one compile-time flag.
 * error also forwards its format string to Crashlytics. init sets XLog to log all levels.
 */
package ad.report;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AppLogger {

    public static final String TAG = "MelvotorDebug";
    /**
     * As a constant true, every if (DEBUG_ENABLED) guard here always passes; setting it false
     * would silence all output, including the Crashlytics forwarding in error.
     */
    public static final boolean DEBUG_ENABLED = true;

    public static void debug(final String message) {
        if (DEBUG_ENABLED) {
            XLog.d(message);
        }
    }

    /**
     * A call with just one String argument binds to debug(String) above, not to this varargs
     * overload.
     */
    public static void debug(final String format, Object... args) {
        debugFormat(format, args);
    }

    public static void warn(final String message) {
        if (DEBUG_ENABLED) {
            XLog.w(message);
        }
    }


    /**
     * Only the unformatted format string goes to Crashlytics; the args appear only in the XLog
     * line.
     */
    public static void error(final String format, Object... args) {
        if (DEBUG_ENABLED) {
            XLog.e(format, args);
            reportToCrashlytics(format);
        }
    }

    public static void init() {
        XLog.init(LogLevel.ALL);
    }

    public static void debugFormat(final String format, Object... args) {
        if (DEBUG_ENABLED) {
            XLog.d(format, args);
        }
    }

    public static void warnFormat(final String format, Object... args) {
        if (DEBUG_ENABLED)
            XLog.w(format, args);
    }

    public static void reportToCrashlytics(String message){
        try {
            if(FirebaseCrashlytics.getInstance()!=null){
                FirebaseCrashlytics.getInstance().log(message);
            }
        }catch (Exception e){
        }
    }

}
