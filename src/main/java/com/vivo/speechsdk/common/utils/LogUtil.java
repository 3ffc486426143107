/*
 * Static logger over android.util.Log that gates every call on one process-wide level and prefixes
 * every tag with SpeechSdk-.
 */
package com.vivo.speechsdk.common.utils;

import android.util.Log;

/**
 * SDK 日志. 级别: 0 关闭, 1 错误和警告, 2 全部, 3 全部并含私有内容(识别文本等)
 */
public class LogUtil {
    private static final String PREFIX = "SpeechSdk-";
    /**
     * Defaults to 1, so only warnings and errors show until setLogLevel raises it; it is volatile
     * so a change reaches all threads.
     */
    private static volatile int sLogLevel = 1;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    public static boolean isPrivateLog() {
        return sLogLevel >= 3;
    }

    public static void v(String tag, String msg) {
        if (sLogLevel >= 2) {
            // String.valueOf turns a null message into the text "null" before it is logged.
            Log.v(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sLogLevel >= 2) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sLogLevel >= 2) {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        // Warnings and errors need level 1, while verbose, debug and info need level 2; a level of
        // 0 or below silences everything.
        if (sLogLevel >= 1) {
            Log.w(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (sLogLevel >= 1) {
            Log.w(PREFIX + tag, String.valueOf(msg), tr);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogLevel >= 1) {
            Log.e(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sLogLevel >= 1) {
            Log.e(PREFIX + tag, String.valueOf(msg), tr);
        }
    }
}
