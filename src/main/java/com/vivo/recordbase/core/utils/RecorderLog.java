/*
 * Every public method funnels into print with a fixed priority; the many names are aliases for one
 * level each. DEBUG has five of them, INFO has two, ERROR has four, and VERBOSE and WARN have one
 * each. Only logErrorWithThrowable passes a throwable. The tag prefix is one static field, shared
 * by all callers in the process.
 */
package com.vivo.recordbase.core.utils;

import android.util.Log;

import vivo.util.VLog;

/**
 * The recorder's log: each entry goes out under "SoundRecorder-&lt;subTag&gt;" (the prefix can be
 * changed with {@link #setTag}). Messages may be any object; nulls are written as "null".
 */
public class RecorderLog {
    /**
     * A change made through setTag affects every later entry from every caller.
     */
    private static String logTag = "SoundRecorder";

    public static void setTag(String tag) {
        // A null or empty tag is ignored, so the previous prefix stays in use.
        if (tag != null && !tag.isEmpty()) {
            logTag = tag;
        }
    }

    private static void print(int priority, String subTag, Object message, Throwable tr) {
        // String.valueOf turns a null message into "null" and calls toString on any other object.
        String text = String.valueOf(message);
        if (tr != null) {
            // The throwable's stack trace is appended after the message, separated by " : ".
            text = text + " : " + VLog.getStackTraceString(tr);
        }
        // Example: subTag "SR/CursorUtils" under the default prefix is logged with the tag
        // "SoundRecorder-SR/CursorUtils".
        VLog.println(priority, logTag + "-" + subTag, text);
    }

    public static void debug(Object message) {
        // No subTag is passed here, so string concatenation gives the tag "SoundRecorder-null".
        print(Log.DEBUG, null, message, null);
    }

    public static void debug(String subTag, Object message) {
        print(Log.DEBUG, subTag, message, null);
    }

    public static void debugTagged(String subTag, Object message) {
        print(Log.DEBUG, subTag, message, null);
    }

    public static void logDebug(String subTag, Object message) {
        print(Log.DEBUG, subTag, message, null);
    }

    public static void debugLog(String subTag, Object message) {
        print(Log.DEBUG, subTag, message, null);
    }

    public static void verbose(String subTag, Object message) {
        print(Log.VERBOSE, subTag, message, null);
    }

    public static void info(String subTag, Object message) {
        print(Log.INFO, subTag, message, null);
    }

    public static void i(String subTag, Object message) {
        print(Log.INFO, subTag, message, null);
    }

    public static void warn(String subTag, Object message) {
        print(Log.WARN, subTag, message, null);
    }

    public static void logError(String subTag, Object message) {
        print(Log.ERROR, subTag, message, null);
    }

    public static void e(String subTag, Object message) {
        print(Log.ERROR, subTag, message, null);
    }

    public static void error(String subTag, Object message) {
        print(Log.ERROR, subTag, message, null);
    }

    public static void printError(String subTag, Object message) {
        print(Log.ERROR, subTag, message, null);
    }

    public static void logErrorWithThrowable(String subTag, Object message, Throwable throwable) {
        print(Log.ERROR, subTag, message, throwable);
    }
}
