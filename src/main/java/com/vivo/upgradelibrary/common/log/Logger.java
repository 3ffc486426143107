/*
 * Sends the library's log calls to android.util.Log. Each method puts "UpgradeLib/" before the
 * caller's tag and passes the message through String.valueOf, so a null message is logged as the
 * text "null". Several names share one level: d, debug and log write debug; i and info write info;
 * warn and warning write warn; e, error and logError write error. The overloads that take a
 * Throwable also hand it to Log.e so its stack trace is printed.
 */
package com.vivo.upgradelibrary.common.log;

import android.util.Log;

/**
 * Log front of the upgrade library: every level goes to android.util.Log under the library's tag
 * prefix.
 */
public final class Logger {
    /**
     * Joined in front of every tag, so the tag "Query" is logged as "UpgradeLib/Query".
     */
    private static final String PREFIX = "UpgradeLib/";

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void warning(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(msg), t);
    }

    public static void logError(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(msg), t);
    }

    public static void logException(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(msg), t);
    }

    /**
     * With no message, the throwable's own toString is the log text, and the throwable is still
     * passed so its stack trace is printed.
     */
    public static void logException(String tag, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(t), t);
    }
}
