/*
 * Static logging front end that forwards to VLog at five levels, each gated by its own public
 * static flag. Each method prepends PRE_TAG to its first argument and passes the result as VLog's
 * first argument. The two-argument v call re-reads its flag from global config, while every other
 * level uses whatever its flag currently holds.
 */
package com.vivo.disk.dm.downloadlib.util;

import android.text.TextUtils;

import com.vivo.disk.commonlib.GlobalConfigManager;

import vivo.util.VLog;

public class DmLog {
    public static boolean isDLoggable = true;
    public static boolean isELoggable = true;
    public static boolean isILoggable = true;
    /**
     * Starts false and is overwritten on each two-argument v call, so the three-argument v sees
     * the value from the most recent such call.
     */
    public static boolean isVLoggable = false;
    public static boolean isWLoggable = true;
    public static String DEFAULT_TAG = "Dm-Transfer";
    public static String PRE_TAG = "Dm-";

    public static void d(String msg, String tr) {
        if (isDLoggable) {
            VLog.d(PRE_TAG + msg, tr);
        }
    }

    public static void e(String msg, String tr) {
        if (isELoggable) {
            VLog.e(PRE_TAG + msg, tr);
        }
    }

    public static void i(String msg, String tr) {
        if (isILoggable) {
            VLog.i(PRE_TAG + msg, tr);
        }
    }

    public static void v(String msg, String tr) {
        // Re-read on every call so verbose output follows the current GlobalConfigManager setting
        // without a restart.
        isVLoggable = GlobalConfigManager.getInstance().isDownloadParticularLogDebug();
        if (isVLoggable) {
            VLog.v(PRE_TAG + msg, tr);
        }
    }

    public static void w(String msg, String tr) {
        if (isWLoggable) {
            VLog.w(PRE_TAG + msg, tr);
        }
    }

    public static void d(String msg, String tr, Throwable throwable) {
        if (isDLoggable) {
            VLog.d(PRE_TAG + msg, tr, throwable);
        }
    }

    public static void e(String msg, String tr, Throwable throwable) {
        if (isELoggable) {
            VLog.e(PRE_TAG + msg, tr, throwable);
        }
    }

    public static void i(String msg, String tr, Throwable throwable) {
        if (isILoggable) {
            VLog.i(PRE_TAG + msg, tr, throwable);
        }
    }

    public static void v(String msg, String tr, Throwable throwable) {
        if (isVLoggable) {
            VLog.v(PRE_TAG + msg, tr, throwable);
        }
    }

    public static void w(String msg, String tr, Throwable throwable) {
        if (isWLoggable) {
            VLog.w(PRE_TAG + msg, tr, throwable);
        }
    }

    /**
     * A null or empty prefix is ignored and the current one kept; since PRE_TAG is static, a
     * change affects every later call from any caller.
     */
    public static void setPreTag(String preTag) {
        if (!TextUtils.isEmpty(preTag)) {
            PRE_TAG = preTag;
        }
    }

}
