package com.vivo.tipshelper.util.common;

import vivo.util.VLog;

/**
 * 封装SLog.
 */
public final class SLog {

    private static final int VERBOSE = 1;
    private static final int DEBUG = 2;
    private static final int INFO = 3;
    private static final int WARN = 4;
    private static final int ERROR = 5;

    private static final String TAG_PREFIX = "tips_helper";

    /**
     * The starting level of 6 is above ERROR, so every level is logged until setDebugMode is
     * called.
     */
    private static int sLogLevel = ERROR + 1;

    /**
     * 打印DEBUG log.
     *
     * @param vTag 日志tag
     * @param vMsg 日志消息
     */
    public static void d(String vTag, String vMsg) {
        // A message is logged when sLogLevel is at least its level. A higher level value therefore
        // enables more output, not less.
        if (sLogLevel >= DEBUG) {
            VLog.d(vTag(vTag), vMsg);
        }
    }

    /**
     * 打印Error log.
     *
     * @param vTag 日志tag
     * @param vMsg 日志消息
     */
    public static void e(String vTag, String vMsg) {
        if (sLogLevel >= ERROR) {
            VLog.e(vTag(vTag), vMsg);
        }
    }

    /**
     * 打印INFO log.
     *
     * @param vTag 日志tag
     * @param vMsg 日志消息
     */
    public static void i(String vTag, String vMsg) {
        if (sLogLevel >= INFO) {
            VLog.i(vTag(vTag), vMsg);
        }
    }

    /**
     * 打印VERBOSE log.
     *
     * @param vTag 日志tag
     * @param vMsg 日志消息
     */
    public static void v(String vTag, String vMsg) {
        if (sLogLevel >= VERBOSE) {
            VLog.v(vTag(vTag), vMsg);
        }
    }

    /**
     * 打印WARN log.
     *
     * @param vTag 日志tag
     * @param vMsg 日志消息
     */
    public static void w(String vTag, String vMsg) {
        if (sLogLevel >= WARN) {
            VLog.w(vTag(vTag), vMsg);
        }
    }

    /**
     * 打印DEBUG log.
     *
     * @param vTag 日志tag
     * @param vMsg 日志消息
     * @param tr   log异常参数
     */
    public static void d(String vTag, String vMsg, Throwable tr) {
        if (sLogLevel >= DEBUG) {
            VLog.d(vTag(vTag), vMsg, tr);
        }
    }

    /**
     * 打印Error log.
     *
     * @param vTag 日志tag
     * @param vMsg 日志消息
     * @param tr   log异常参数
     */
    public static void e(String vTag, String vMsg, Throwable tr) {
        if (sLogLevel >= ERROR) {
            VLog.e(vTag(vTag), vMsg, tr);
        }
    }

    /**
     * 打印INFO log.
     *
     * @param vTag 日志tag
     * @param vMsg 日志消息
     * @param tr   log异常参数
     */
    public static void i(String vTag, String vMsg, Throwable tr) {
        if (sLogLevel >= INFO) {
            VLog.i(vTag(vTag), vMsg, tr);
        }
    }

    /**
     * 打印VERBOSE log.
     *
     * @param vTag 日志tag
     * @param vMsg 日志消息
     * @param tr   log异常参数
     */
    public static void v(String vTag, String vMsg, Throwable tr) {
        if (sLogLevel >= VERBOSE) {
            VLog.v(vTag(vTag), vMsg, tr);
        }
    }

    /**
     * 打印WARNING log.
     *
     * @param vTag 日志tag
     * @param vMsg 日志消息
     * @param tr   log异常参数
     */
    public static void w(String vTag, String vMsg, Throwable tr) {
        if (sLogLevel >= WARN) {
            VLog.w(vTag(vTag), vMsg, tr);
        }
    }

    /**
     * 打印Error log.
     *
     * @param vTag 日志tag
     * @param tr   log异常参数
     */
    public static void e(String vTag, Throwable tr) {
        // tr must not be null, because its message is read before logging.
        if (sLogLevel >= ERROR) {
            VLog.e(vTag(vTag), tr.getMessage(), tr);
        }
    }

    /**
     * 打印WARNING log.
     *
     * @param vTag 日志tag
     * @param tr   log异常参数
     */
    public static void w(String vTag, Throwable tr) {
        if (sLogLevel >= WARN) {
            VLog.w(vTag(vTag), tr);
        }
    }


    private SLog() {

    }

    /**
     * true restores full logging at 6, the same as the starting level. false silences every
     * method, since all thresholds are 1 or more.
     */
    public static void setDebugMode(boolean debug) {
        sLogLevel = debug ? 6 : 0;
    }

    private static String vTag(String vtag) {
        // The prefix is joined directly with no separator, so "TipsUtils" becomes
        // "tips_helperTipsUtils".
        return TAG_PREFIX + vtag;
    }

}
