package com.evmerel.cloud.backupsdk.utils;

import vivo.util.VLog;

/**
 * SDK日志打印
 *
 */

public class SdkLog {
    /**
     * The package name set by setPkgName is put before each message.
     */
    static String PRE_TAG = "BackupSdk.";
    static final String COMMA = ", ";
    /**
     * Debug and verbose are off until openLog; error, info and warn are on by default.
     */
    static boolean isDLoggable = false;
    static boolean isELoggable = true;
    static boolean isILoggable = true;
    static boolean isWLoggable = true;
    static boolean isVLoggable = false;
    static String mPkgName = "";

    /**
     * dlog
     *
     * @param tagName tag
     * @param msg     msg
     */
    public static void d(String tagName, String msg) {
        if (isDLoggable) {
            VLog.d(PRE_TAG + tagName, mPkgName + COMMA + msg);
        }
    }

    /**
     * e log
     *
     * @param tagName tag
     * @param msg     e log
     */
    public static void e(String tagName, String msg) {
        if (isELoggable) {
            VLog.e(PRE_TAG + tagName, mPkgName + COMMA + msg);
        }
    }


    /**
     * i log
     *
     * @param tagName tag
     * @param msg     i log
     */
    public static void i(String tagName, String msg) {
        if (isILoggable) {
            VLog.i(PRE_TAG + tagName, mPkgName + COMMA + msg);
        }
    }

    /**
     * dlog
     *
     * @param tagName    tag
     * @param msg        msg
     * @param throwable throwable
     */
    public static void d(String tagName, String msg, Throwable throwable) {
        if (isDLoggable) {
            VLog.d(PRE_TAG + tagName, mPkgName + COMMA + msg, throwable);
        }
    }

    /**
     * e log
     *
     * @param tagName tag
     * @param errCode 错误码
     * @param msg     e log
     */
    public static void e(String tagName, int errCode, String msg) {
        if (isELoggable) {
            VLog.e(PRE_TAG + tagName, mPkgName + COMMA + errCode + COMMA + msg);
        }
    }

    /**
     * i log
     *
     * @param tagName tag
     * @param errCode 错误码
     * @param msg     i log
     */
    public static void i(String tagName, int errCode, String msg) {
        if (isILoggable) {
            VLog.i(PRE_TAG + tagName, mPkgName + COMMA + errCode + COMMA + msg);
        }
    }

    private SdkLog() {
    }

    /**
     * 打开 debug 和 verbose 日志
     */
    public static void openLog() {
        isDLoggable = true;
        isVLoggable = true;
    }

    /**
     * 设置接入端包名
     *
     * @param pkgName 包名
     */
    public static void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }
}
