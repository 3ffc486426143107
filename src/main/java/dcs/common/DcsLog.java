/*
 * Forwards each call to android.util.Log at the matching level, prefixing every tag with DCS., so
 * tag DcsUtils logs as DCS.DcsUtils.
 */
package dcs.common;

import android.util.Log;

/**
 * Log calls of the system-data (search data) client.
 */
public final class DcsLog {

    private static final String PREFIX = "DCS.";

    private DcsLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    /**
     * Same as error, but also passes the throwable so Log prints its stack trace.
     */
    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }
}
