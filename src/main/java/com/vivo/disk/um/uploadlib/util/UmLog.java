/*
 * Wraps VLog so every tag gets the PRE_TAG prefix and each level can be silenced. d, e, i and w
 * are gated by public flags that default to true, while v re-reads its flag from
 * GlobalConfigManager on every call. For example, tag "SystemAdapterUtil" is logged as
 * "Um-SystemAdapterUtil".
 */
package com.vivo.disk.um.uploadlib.util;

import android.text.TextUtils;

import com.vivo.disk.commonlib.GlobalConfigManager;

import vivo.util.VLog;

/**
 * 上传模块的日志输出，tag带统一前缀
 */
public class UmLog {
    /**
     * These flags are public and mutable; setting one to false drops that level for both
     * overloads.
     */
    public static boolean isDLoggable = true;
    public static boolean isELoggable = true;
    public static boolean isILoggable = true;
    /**
     * Overwritten by every v call, so assigning it from outside has no lasting effect.
     */
    public static boolean isVLoggable;
    public static boolean isWLoggable = true;

    public static String PRE_TAG = "Um-";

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
        isVLoggable = GlobalConfigManager.getInstance().isUploadParticularLogDebug();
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
        isVLoggable = GlobalConfigManager.getInstance().isUploadParticularLogDebug();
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
     * A null or empty prefix is ignored and the current one is kept.
     */
    public static void setPreTag(String preTag) {
        if (!TextUtils.isEmpty(preTag)) {
            PRE_TAG = preTag;
        }
    }
}
