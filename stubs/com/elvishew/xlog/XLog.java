// Stand-in for xlog's XLog (not served as a jar): formats messages and writes them to the Android log.
package com.elvishew.xlog;

import android.util.Log;

public class XLog {
    private static final String TAG = "X-LOG";
    private static int level = LogLevel.ALL;

    /** Messages below logLevel (an android.util.Log priority) are dropped. */
    public static void init(int logLevel) {
        level = logLevel;
    }

    public static void d(String format, Object... args) {
        println(Log.DEBUG, format, args);
    }

    public static void w(String format, Object... args) {
        println(Log.WARN, format, args);
    }

    public static void e(String format, Object... args) {
        println(Log.ERROR, format, args);
    }

    /** A message with no arguments is written as it is. */
    private static void println(int priority, String format, Object... args) {
        if (priority >= level) {
            Log.println(priority, TAG, args.length == 0 ? format : String.format(format, args));
        }
    }
}
