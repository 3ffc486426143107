package com.vivo.recordbase.core.utils;

import android.util.Log;

/**
 * The recorder's logger: {@link Logger} under the name its callers use, with the short forms
 * (e, i, error, ...) they call besides.
 */
public class RecorderLog extends Logger {

    public static void debug(String subTag, Object message) {
        debugTagged(subTag, message);
    }

    public static void logDebug(String subTag, Object message) {
        debugTagged(subTag, message);
    }

    public static void debugLog(String subTag, Object message) {
        debugTagged(subTag, message);
    }

    public static void i(String subTag, Object message) {
        info(subTag, String.valueOf(message));
    }

    public static void e(String subTag, Object message) {
        logWithLevel(Log.ERROR, subTag, String.valueOf(message), null);
    }

    public static void error(String subTag, Object message) {
        logWithLevel(Log.ERROR, subTag, String.valueOf(message), null);
    }

    public static void printError(String subTag, Object message) {
        logWithLevel(Log.ERROR, subTag, String.valueOf(message), null);
    }
}
