package com.vivo.ai.gpt.kit.core.utils;

import com.vivo.ai.gptagent.taskmanager.util.SystemUtils;

import java.lang.reflect.Method;

import vivo.util.VLog;

public class KitLogUtils {
    private static final String TAG_PREFIX = "VivoGPTKit-";
    private static Method mGetSystemProperties;

    /**
     * The lookup uses reflection because SystemProperties is not public SDK API. The Method is
     * cached after the first lookup.
     */
    public static String getSystemProperties(String str) {
        String str2 = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            if (mGetSystemProperties == null) {
                mGetSystemProperties = cls.getMethod("get", String.class, String.class);
            }
            // A missing property returns "unknown". Any reflection failure returns "" instead.
            str2 = (String) mGetSystemProperties.invoke(cls, str, "unknown");
        } catch (Exception e) {
        }
        return str2;
    }

    public static void d(String str, String str2) {
        // Debug and verbose output appears only when SystemUtils.isBBkLogOpen() is true. Info,
        // warning and error output is always written.
        if (enableDebug()) {
            VLog.d(buildTag(TAG_PREFIX, str), str2);
        }
    }

    public static void d(String str, String str2, Throwable th) {
        if (enableDebug()) {
            VLog.d(buildTag(TAG_PREFIX, str), str2, th);
        }
    }

    public static void i(String str, String str2) {
        VLog.i(buildTag(TAG_PREFIX, str), str2);
    }

    public static void w(String str, String str2) {
        VLog.w(buildTag(TAG_PREFIX, str), str2);
    }

    public static void w(String str, String str2, Throwable th) {
        VLog.w(buildTag(TAG_PREFIX, str), str2, th);
    }

    public static void d(String str, String str2, Object... objArr) {
        if (enableDebug()) {
            // String.format runs only after the debug check, so disabled logging skips the
            // formatting cost.
            VLog.d(buildTag(TAG_PREFIX, str), String.format(str2, objArr));
        }
    }

    public static void e(String str, String str2) {
        VLog.e(buildTag(TAG_PREFIX, str), str2);
    }

    public static void e(String str, String str2, Throwable th) {
        VLog.e(buildTag(TAG_PREFIX, str), str2, th);
    }

    public static void printStackTrace(Throwable th) {
        if (enableDebug() && th != null) {
            th.printStackTrace();
        }
    }

    public static void printStackTrace(String str, int i) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 3 skips getStackTrace, this method and its direct caller's frame offset, so output
        // numbering starts at 1. At most i frames are printed, so i <= 0 prints nothing.
        for (int i3 = 3; i3 < stackTrace.length && i3 < i + 3; i3++) {
            VLog.e(buildTag(TAG_PREFIX, str), (i3 - 2) + ": " + stackTrace[i3]);
        }
    }

    public static String getStackTraceString(Throwable th) {
        return VLog.getStackTraceString(th);
    }

    public static String buildTag(String str, String str2) {
        return str + str2;
    }

    public static void v(String str, String str2) {
        if (enableDebug()) {
            VLog.v(buildTag(TAG_PREFIX, str), str2);
        }
    }

    public static boolean enableDebug() {
        return SystemUtils.isBBkLogOpen();
    }
}
