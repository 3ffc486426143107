package logging;

import android.util.Log;

/**
 * Static logging front for the app's screens and effects: each call goes to android.util.Log under
 * the given tag. The short (d, i, w, e) and long (debug, info, warn, error) names log alike.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void debug(String tag, Object msg) {
        d(tag, msg);
    }

    public static void log(String tag, Object msg) {
        d(tag, msg);
    }

    public static void info(String tag, Object msg) {
        i(tag, msg);
    }

    public static void warn(String tag, Object msg) {
        w(tag, msg);
    }

    public static void error(String tag, Object msg) {
        e(tag, msg);
    }

    public static void error(String tag, Object msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void logError(String tag, Object msg) {
        e(tag, msg);
    }
}
