/*
 * Wraps vendor logging (VLog) with a global tag, a sub-tag per call and on/off switches. Debug
 * output appears when any of three flags is set: the runtime logEnabled switch, an eng build, or
 * the debug system property named by debugPropKey. Verbose output ignores logEnabled, while info,
 * warn and error always print. Every path ends in printLog, which joins tag and sub-tag, cuts long
 * messages into chunks of at most MAX_LOG_LINE_LENGTH bytes, then splits each chunk by line
 * separator before handing the lines to VLog.println. configure may replace the tag and the
 * property key at runtime.
 */
package com.vivo.recordbase.core.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Arrays;

import vivo.util.VLog;

/**
 * The {@code Logger} class allows to enable debug logs without checking each
 * time the log level.
 */

public class Logger {
    /**
     * The default tag to use for logging is {@value}.
     */
    private static final String DEFAULT_TAG = "RecorderSDK";
    /**
     * Prefix for every emitted tag; printLog appends "-" and the sub-tag, e.g.
     * "RecorderSDK-SR/TimeUtils".
     */
    private static String logTag = DEFAULT_TAG;
    private static final boolean isEng = "eng".equals(Build.TYPE);
    /**
     * Read once when the class loads; setEnabled overrides it later.
     */
    private static boolean logEnabled = SystemPropertyUtils.isDebugLogEnabled();
    /**
     * Key of the property currently behind debugPropEnabled; configure updates both together.
     */
    private static String debugPropKey = "debug.appdevcommcomp";
    private static boolean debugPropEnabled = "1".equals(SystemPropertyUtils.getPropertyOrDefault(
            "debug.appdevcommcomp", "0"));
    /**
     * Read once when the class loads; true when either the persistent or the plain ttmclock
     * property is "1".
     */
    public static final boolean ttmClockEnabled = "1".equals(SystemPropertyUtils.getPropertyOrDefault("persist.sys.debug.ttmclock", "0"))
            || "1".equals(SystemPropertyUtils.getPropertyOrDefault("debug.ttmclock", "0"));

    /**
     * The maximum length of a log message line is {@value}.
     */
    private static final int MAX_LOG_LINE_LENGTH = 4000;

    /**
     * Set the tag used for logging (default to {@value #DEFAULT_TAG}).
     */
    public static void setTag(String tag) {
        // A null debug key leaves the property switch untouched.
        configure(tag, null);
    }

    /**
     * Set the tag used for logging (default to {@value #DEFAULT_TAG}).
     * <br>
     * Use the given system property on top of debug.appdevcommcomp for
     * detailing the logs while debugging.
     */
    public static void configure(String tag, String debugKey) {
        // Empty or null values are ignored, so a caller may change just one of the two settings.
        if (!TextUtils.isEmpty(tag)) {
            logTag = tag;
        }

        if (!TextUtils.isEmpty(debugKey)) {
            debugPropKey = debugKey;
            // The property is read only here, so later changes to it are not seen until configure
            // runs again.
            debugPropEnabled = "1".equals(SystemPropertyUtils
                    .getPropertyOrDefault(debugKey, "0"));
        }
    }

    /**
     * Make the beautiful string representation for the arrays
     *
     * @param array arrays object
     * @return the string representation for the array
     */
    private static String stringify(Object array) {
        // Arrays are rendered element by element, and Object arrays are recursed through
        // deepToString, e.g. new int[]{1, 2} becomes "[1, 2]"; other objects use toString, and
        // null becomes "null".
        if (array == null) {
            return "null";
        }
        if (!array.getClass().isArray()) {
            return array.toString();
        }
        if (array instanceof boolean[]) {
            return Arrays.toString((boolean[]) array);
        }
        if (array instanceof byte[]) {
            return Arrays.toString((byte[]) array);
        }
        if (array instanceof char[]) {
            return Arrays.toString((char[]) array);
        }
        if (array instanceof short[]) {
            return Arrays.toString((short[]) array);
        }
        if (array instanceof int[]) {
            return Arrays.toString((int[]) array);
        }
        if (array instanceof long[]) {
            return Arrays.toString((long[]) array);
        }
        if (array instanceof float[]) {
            return Arrays.toString((float[]) array);
        }
        if (array instanceof double[]) {
            return Arrays.toString((double[]) array);
        }
        if (array instanceof Object[]) {
            return Arrays.deepToString((Object[]) array);
        }
        return "Couldn't find a correct type for the object";
    }

    /**
     * Log debug level messages.
     */
    public static void debug(Object message) {
        if (logEnabled || isEng || debugPropEnabled) {
            // debugTagged rechecks the same flags, so this outer check only saves a call; the
            // sub-tag is null, which gives a tag ending in "-null".
            debugTagged(null, message);
        }
    }

    /**
     * Log debug level messages.
     *
     * @param subTag  a sub-tag for the log
     * @param message human readable message
     */
    public static void debugTagged(String subTag, Object message) {
        if (logEnabled || isEng || debugPropEnabled) {
            // stringify runs only when a flag is set, so array formatting costs nothing while
            // debug output is off.
            printLog(Log.DEBUG, subTag, stringify(message));
        }
    }

    public static void logError(String subTag, String message) {
        logErrorWithThrowable(subTag, message, null);
    }

    public static void logErrorWithThrowable(String subTag, String message, Throwable throwable) {
        logWithLevel(Log.ERROR, subTag, message, throwable);
    }

    @SuppressLint("SecDev_Quality_03_3")
    private static String stackTraceOf(Throwable t) {
        if (t == null) {
            return "";
        }
        // Walks the whole cause chain; if any link is an UnknownHostException, no trace is
        // produced at all.
        for (Throwable temp = t; temp != null; temp = temp.getCause()) {
            if (temp instanceof UnknownHostException) {
                // No stack trace for an UnknownHostException
                return "";
            }
        }
        // printStackTrace writes into an in-memory writer so that the trace can be appended to the
        // message text.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Log info level messages.
     */
    public static void info(String subTag, String message) {
        printLog(Log.INFO, subTag, message);
    }

    /**
     * Print a message at the given priority, split into chunks of at most
     * {@value #MAX_LOG_LINE_LENGTH} bytes.
     */
    private static void printLog(final int priority,
                                 final String subTag, String message) {
        final String currentLogTag = logTag + "-" + subTag;
        if (message == null) {
            message = "Empty/NULL log message";
        }
        prepareLevel(priority, currentLogTag);

        prepareBlock(priority, currentLogTag);

        // The length check counts bytes in the platform default encoding, not characters.
        final byte[] utf8Bytes = message.getBytes();
        final int length = utf8Bytes.length;
        // Messages of up to 4000 bytes are printed in one pass.
        if (length <= MAX_LOG_LINE_LENGTH) {
            startBlock(priority, currentLogTag);
            printLines(priority, currentLogTag, message);
            finishBlock(priority, currentLogTag);
            return;
        }

        startBlock(priority, currentLogTag);
        // Longer messages are cut into byte ranges of at most 4000, e.g. 9000 bytes give chunks of
        // 4000, 4000 and 1000; each chunk is decoded back to a string and split into lines.
        for (int offset = 0; offset < length; ) {
            int count = Math.min(length - offset, MAX_LOG_LINE_LENGTH);
            final StringBuilder buff = new StringBuilder();
            buff.append(new String(utf8Bytes, offset, count));
            printLines(priority, currentLogTag, buff.toString());
            offset += count;
        }
        finishBlock(priority, currentLogTag);
    }

    public static void logWithLevel(int level, String subTag, String message, Throwable throwable) {
        // With both a throwable and a message, the trace is appended after " : "; with only a
        // throwable, the trace becomes the message. An empty result, e.g. a null message with an
        // UnknownHostException, is replaced by a fixed text.
        if (throwable != null && message != null) {
            message = message + " : " + stackTraceOf(throwable);
        }
        if (throwable != null && message == null) {
            message = stackTraceOf(throwable);
        }
        if (TextUtils.isEmpty(message)) {
            message = "Empty/NULL log message";
        }
        printLog(level, subTag, message);
    }

    private static void finishBlock(int priority,
                                    final String currentLogTag) {
    }

    private static void printLine(int priority,
                                  final String currentLogTag, String line) {
        VLog.println(priority, currentLogTag, line);
    }

    private static void printLines(int priority, String currentLogTag, String line) {
        // Each line goes out as its own log entry; split drops trailing empty strings, so blank
        // lines at the end are not printed.
        for (String s : line.split(System.lineSeparator())) {
            printLine(priority, currentLogTag, s);
        }
    }

    private static void startBlock(int priority,
                                   final String currentLogTag) {
    }

    private static void prepareBlock(final int priority,
                                     final String currentLogTag) {
    }

    private static void prepareLevel(final int priority,
                                     final String currentLogTag) {
    }

    /**
     * Affects only debug output; verbose does not consult this switch.
     */
    public static void setEnabled(boolean logEnabled) {
        Logger.logEnabled = logEnabled;
    }

    public static void verbose(String subTag, String message) {
        // Verbose output needs an eng build or the debug property; logEnabled alone is not enough.
        if (Logger.isEng || Logger.debugPropEnabled) {
            printLog(Log.VERBOSE, subTag, message);
        }
    }

    public static void warn(String subTag, String message) {
        printLog(Log.WARN, subTag, message);
    }
}
