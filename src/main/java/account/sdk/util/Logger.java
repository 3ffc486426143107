/*
 * Sends every log call to VLog under a common tag prefix. If the VLog call throws anything,
 * including an Error such as NoClassDefFoundError when the class is absent, it falls back to
 * android.util.Log. Each level has its own public static switch, checked before logging. The later
 * methods only forward: verbose goes through debug, and the Throwable-taking error variants go
 * through exception, so they follow errorEnabled.
 */
package account.sdk.util;

import android.util.Log;

import vivo.util.VLog;

public class Logger {
    public static boolean debugEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean errorEnabled = true;
    /**
     * Prepended to every tag, so debug("Utils", ...) logs under "AccountSDK-Utils".
     */
    public static String TAG_PREFIX = "AccountSDK-";

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            try {
                VLog.d(TAG_PREFIX + tag, msg);
            }catch (Throwable e){
                Log.d(TAG_PREFIX + tag, msg);
            }
        }
    }

    public static void error(String tag, String msg) {
        if (errorEnabled) {
            try {
                VLog.e(TAG_PREFIX + tag, msg);
            }catch (Throwable e){
                Log.e(TAG_PREFIX + tag, msg);
            }
        }
    }

    /**
     * The message gets "AccountSDK-Exception" prepended with no separator. An empty msg, which
     * many callers pass, therefore logs just that prefix plus the stack trace.
     */
    public static void exception(String tag, String msg, Throwable tr) {
        if (errorEnabled) {
            try {
                VLog.e(TAG_PREFIX + tag, "AccountSDK-Exception" + msg, tr);
            }catch (Throwable e){
                Log.e(TAG_PREFIX + tag, "AccountSDK-Exception" + msg, tr);
            }
        }
    }


    public static void info(String tag, String msg) {
        if (infoEnabled) {
            try {
                VLog.i(TAG_PREFIX + tag, msg);
            }catch (Throwable e){
                Log.i(TAG_PREFIX + tag, msg);
            }
        }
    }

    public static void warn(String tag, String msg) {
        if (warnEnabled) {
            try {
                VLog.w(TAG_PREFIX + tag, msg);
            }catch (Throwable e){
                Log.w(TAG_PREFIX + tag, msg);
            }
        }
    }

    /**
     * Unlike exception, this logs at warn level under warnEnabled and adds no message prefix.
     */
    public static void warnWithThrowable(String tag, String msg, Throwable tr) {
        if (warnEnabled) {
            try {
                VLog.w(TAG_PREFIX + tag, msg, tr);
            }catch (Throwable e){
                Log.w(TAG_PREFIX + tag, msg, tr);
            }
        }
    }

    public static void verbose(String tag, String msg) {
        debug(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        exception(tag, msg, tr);
    }

    public static void errorWithCause(String tag, String msg, Throwable tr) {
        exception(tag, msg, tr);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable tr) {
        exception(tag, msg, tr);
    }

    public static void logFatalWithThrowable(String tag, String msg, Throwable tr) {
        exception(tag, msg, tr);
    }
}
