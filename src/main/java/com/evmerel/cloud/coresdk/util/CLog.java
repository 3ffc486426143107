package com.evmerel.cloud.coresdk.util;

import android.text.TextUtils;

import vivo.util.VLog;

/**
 * 日志工具类.
 *
 */
public class CLog {
    /**
     * Verbose, warn, info and error logging start enabled; debug stays off until openLog is
     * called.
     */
    static boolean isVLoggable = true;
    static boolean isDLoggable;
    static boolean isWLoggable = true;
    static boolean isILoggable = true;
    static boolean isELoggable = true;
    /**
     * Prefixed to every tag, so setPreTag changes the tag of all later log lines.
     */
    static String PRE_TAG = "BBKCloudCoreSdk.";

    /**
     * 启动日志
     */
    public static void openLog() {
        // There is no matching call to turn debug logging off again.
        isDLoggable = true;
    }

    /**
     * 设置前缀
     * @param tag 前缀标签
     */
    public static void setPreTag(String tag) {
        // Empty or null prefixes are ignored, so the previous prefix is kept.
        if (!TextUtils.isEmpty(tag)) {
            PRE_TAG = tag;
        }
    }

    /**
     * v级别日志打印.
     * @param tag tag
     * @param msg 日志内容
     */
    public static void v(String tag, String msg) {
        if (isVLoggable) {
            VLog.v(PRE_TAG + tag, msg);
        }
    }

    /**
     * d级别的日志的打印.
     * @param tag tag
     * @param msg 日志内容
     */
    public static void d(String tag, String msg) {
        if (isDLoggable) {
            VLog.d(PRE_TAG + tag, msg);
        }
    }

    /**
     * w级别的日志的打印.
     * @param tag tag
     * @param msg 日志内容
     */
    public static void w(String tag, String msg) {
        if (isWLoggable) {
            VLog.w(PRE_TAG + tag, msg);
        }
    }

    /**
     * i级别的日志的打印.
     * @param tag tag
     * @param msg 日志内容
     */
    public static void i(String tag, String msg) {
        if (isILoggable) {
            VLog.i(PRE_TAG + tag, msg);
        }
    }

    /**
     * e级别的日志的打印.
     * @param tag tag
     * @param msg 日志内容
     */
    public static void e(String tag, String msg) {
        if (isELoggable) {
            VLog.e(PRE_TAG + tag, msg);
        }
    }

    /**
     * v级别的日志的打印.
     * @param tag tag
     * @param msg 日志内容
     * @param tr  异常
     */
    public static void v(String tag, String msg, Throwable tr) {
        if (isVLoggable) {
            VLog.v(PRE_TAG + tag, msg, tr);
        }
    }

    /**
     * d级别的日志的打印.
     * @param tag tag
     * @param msg 日志内容
     * @param tr  异常
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (isDLoggable) {
            VLog.d(PRE_TAG + tag, msg, tr);
        }
    }

    /**
     * w级别的日志的打印.
     * @param tag tag
     * @param msg 日志内容
     * @param tr  异常
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (isWLoggable) {
            VLog.w(PRE_TAG + tag, msg, tr);
        }
    }

    /**
     * i级别的日志的打印.
     * @param tag tag
     * @param msg 日志内容
     * @param tr  异常
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (isILoggable) {
            VLog.i(PRE_TAG + tag, msg, tr);
        }
    }

    /**
     * e级别的日志的打印.
     * @param tag tag
     * @param msg 日志内容
     * @param tr  异常
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (isELoggable) {
            VLog.e(PRE_TAG + tag, msg, tr);
        }
    }

}
