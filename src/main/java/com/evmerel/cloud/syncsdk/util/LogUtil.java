/*
 * Gates each log level behind a static flag and prefixes every tag with PRE_TAG before passing the
 * call to VLog. Debug logging is on only when the system property persist.sys.log.ctrl reads
 * "yes", and every other level starts on. openLog switches debug and warning on at runtime, and
 * setPreTag replaces the prefix. The flags are plain static fields with no synchronization.
 */
package com.evmerel.cloud.syncsdk.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

import vivo.util.VLog;

public class LogUtil {
    static String PRE_TAG = "SyncSdk.";
    static boolean isVLoggable = true;
    /**
     * Evaluated once at class loading, so a later change to the property is not seen; only openLog
     * can turn debug on afterwards.
     */
    static boolean isDLoggable = getSystemProperties("persist.sys.log.ctrl", "no").equals("yes");
    static boolean isILoggable = true;
    static boolean isWLoggable = true;
    static boolean isELoggable = true;

    public static void d(String tag, String msg) {
        if (isDLoggable) {
            VLog.d(PRE_TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isELoggable) {
            VLog.e(PRE_TAG + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isILoggable) {
            VLog.i(PRE_TAG + tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isVLoggable) {
            VLog.v(PRE_TAG + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isWLoggable) {
            VLog.w(PRE_TAG + tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isDLoggable) {
            VLog.d(PRE_TAG + tag, msg, tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isELoggable) {
            VLog.e(PRE_TAG + tag, msg, tr);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (isILoggable) {
            VLog.i(PRE_TAG + tag, msg, tr);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (isVLoggable) {
            VLog.v(PRE_TAG + tag, msg, tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isWLoggable) {
            VLog.w(PRE_TAG + tag, msg, tr);
        }
    }

    /**
     * SystemProperties is a hidden platform class, so its one-argument get is called through
     * reflection. Any failure, a null result or an empty result yields defaultValue. For example,
     * an unset property reads as "" and becomes "no".
     */
    public static String getSystemProperties(String key, String defaultValue) {
        String rval = defaultValue;
        try {
            Class sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class);
            rval = (String) get.invoke(null, key);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (rval == null || rval.length() == 0) {
            rval = defaultValue;
        }
        return rval;
    }

    public static void openLog() {
        isDLoggable = true;
        isWLoggable = true;
    }

    /**
     * A null or empty tag is ignored and the old prefix stays. A new prefix replaces "SyncSdk."
     * completely, including the dot.
     */
    public static void setPreTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            PRE_TAG = tag;
        }
    }
}
