/*
 * Logs through VLog, with every tag prefixed by "VivoGPTKit-" via buildTag. Debug and verbose
 * messages and printStackTrace(Throwable) are emitted only while SystemUtils.isBBkLogOpen returns
 * true, which enableDebug asks on each call. Info, warning and error messages and
 * printStackTrace(String, int) are emitted regardless. getSystemProperties reads
 * android.os.SystemProperties by reflection and caches the looked-up method in a static field.
 */
package com.vivo.ai.gpt.kit.core.utils;

import com.vivo.ai.gptagent.taskmanager.util.SystemUtils;

import java.lang.reflect.Method;

import vivo.util.VLog;

public class KitLogUtils {
    private static final String TAG_PREFIX = "VivoGPTKit-";
    private static Method mGetSystemProperties;

    public static String getSystemProperties(String key) {
        // Stays empty only when reflection throws; an unset key returns the default "unknown"
        // passed below.
        String value = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            if (mGetSystemProperties == null) {
                mGetSystemProperties = cls.getMethod("get", String.class, String.class);
            }
            // SystemProperties.get is static, so invoke ignores the Class passed as the receiver.
            value = (String) mGetSystemProperties.invoke(cls, key, "unknown");
        } catch (Exception e) {
        }
        return value;
    }

    public static void d(String tag, String msg) {
        if (enableDebug()) {
            VLog.d(buildTag(TAG_PREFIX, tag), msg);
        }
    }

    public static void d(String tag, String msg, Throwable throwable) {
        if (enableDebug()) {
            VLog.d(buildTag(TAG_PREFIX, tag), msg, throwable);
        }
    }

    public static void i(String tag, String msg) {
        VLog.i(buildTag(TAG_PREFIX, tag), msg);
    }

    public static void w(String tag, String msg) {
        VLog.w(buildTag(TAG_PREFIX, tag), msg);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        VLog.w(buildTag(TAG_PREFIX, tag), msg, throwable);
    }

    /**
     * String.format runs only when debug is on, so disabled logging skips formatting. A call with
     * a single Throwable after the message binds to the Throwable overload instead, since Java
     * prefers non-varargs matches.
     */
    public static void d(String tag, String format, Object... args) {
        if (enableDebug()) {
            VLog.d(buildTag(TAG_PREFIX, tag), String.format(format, args));
        }
    }

    public static void e(String tag, String msg) {
        VLog.e(buildTag(TAG_PREFIX, tag), msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        VLog.e(buildTag(TAG_PREFIX, tag), msg, throwable);
    }

    /**
     * Writes to standard error through Throwable.printStackTrace, not VLog, and ignores null.
     */
    public static void printStackTrace(Throwable throwable) {
        if (enableDebug() && throwable != null) {
            throwable.printStackTrace();
        }
    }

    public static void printStackTrace(String tag, int depth) {
        // Frames are logged at error level regardless of enableDebug; with depth 2 the frames at
        // indexes 3 and 4 appear as "1:" and "2:".
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 3 skips getStackTrace, this method and its direct caller's frame offset, so output
        // numbering starts at 1. At most depth frames are printed, so depth <= 0 prints nothing.
        for (int i = 3; i < stackTrace.length && i < depth + 3; i++) {
            VLog.e(buildTag(TAG_PREFIX, tag), (i - 2) + ": " + stackTrace[i]);
        }
    }

    public static String getStackTraceString(Throwable throwable) {
        return VLog.getStackTraceString(throwable);
    }

    /**
     * Plain concatenation: buildTag("VivoGPTKit-", "Init") gives "VivoGPTKit-Init", and a null tag
     * becomes "null".
     */
    public static String buildTag(String prefix, String tag) {
        return prefix + tag;
    }

    public static void v(String tag, String msg) {
        if (enableDebug()) {
            VLog.v(buildTag(TAG_PREFIX, tag), msg);
        }
    }

    public static boolean enableDebug() {
        return SystemUtils.isBBkLogOpen();
    }
}
