package com.vivo.ai.gptlinksdk;

import vivo.util.VLog;

/**
 * 对VLog包装
 */
public class LogUtils {

    /**
     * Every tag gets this prefix, e.g. "GptLinkCallback" is logged as
     * "VivoGPTLink-GptLinkCallback".
     */
    private static final String TAG_PREFIX = "VivoGPTLink-";
    /**
     * 获取日志TAG信息
     *
     * @param prefix 前缀
     * @param tag TAG
     * @return 返回日志TAG
     */
    public static String buildTag(String prefix, String tag) {
        return prefix + tag;
    }

    /**
     * 打印debug级别信息
     *
     * @param tag tag
     * @param msg msg
     */
    public static void d(String tag, String msg) {
        if (enableDebug()) {
            VLog.d(buildTag(TAG_PREFIX, tag), msg);
        }
    }

    /**
     * 打印debug级别信息
     *
     * @param tag tag
     * @param msg msg
     * @param tr tr
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (enableDebug()) {
            VLog.d(buildTag(TAG_PREFIX, tag), msg, tr);
        }
    }

    /**
     * 打印debug级别信息
     *
     * @param tag tag
     * @param format format
     * @param args args
     */
    public static void d(String tag, String format, Object... args) {
        if (enableDebug()) {
            // String.format runs only when debug logging is on, so disabled calls skip formatting.
            VLog.d(buildTag(TAG_PREFIX, tag), String.format(format, args));
        }
    }

    /**
     * 打印error级别信息
     *
     * @param tag tag
     * @param msg msg
     */
    public static void e(String tag, String msg) {
        // Error, info and warning levels ignore enableDebug and always log.
        VLog.e(buildTag(TAG_PREFIX, tag), msg);
    }

    /**
     * 打印error级别信息
     *
     * @param tag tag
     * @param msg msg
     * @param tr tr
     */
    public static void e(String tag, String msg, Throwable tr) {
        VLog.e(buildTag(TAG_PREFIX, tag), msg, tr);
    }

    /**
     * 获取debug状态
     *
     * @return 返回预期调试状态
     */
    public static boolean enableDebug() {
        // Fixed at true, so the d, v and printStackTrace(Throwable) output is never suppressed.
        return true;
    }

    /**
     * 从堆栈信息中读取信息
     *
     * @param tr 异常
     * @return 返回堆栈信息
     */
    public static String getStackTraceString(Throwable tr) {
        return VLog.getStackTraceString(tr);
    }

    /**
     * 提供i级别的打印信息
     *
     * @param tag tag
     * @param msg msg
     */
    public static void i(String tag, String msg) {
        VLog.i(buildTag(TAG_PREFIX, tag), msg);
    }

    /**
     * 打印堆栈信息
     *
     * @param funcName 函数名
     * @param depth 深度
     */
    public static void printStackTrace(String funcName, int depth) {
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        // 跳过前 3 帧（线程与本方法自身）
        for (int i = 3; (i < st.length) && (i < depth + 3); ++i) {
            // Frames are numbered from 1. For example, depth 2 logs st[3] as "1:" and st[4] as
            // "2:", with fewer lines if the stack is shorter.
            VLog.e(buildTag(TAG_PREFIX, funcName), (i - 2) + ": " + st[i]);
        }
    }

    /**
     * 打印堆栈信息
     *
     * @param ex 异常
     */
    public static void printStackTrace(Throwable ex) {
        if (enableDebug()) {
            if (ex != null) {
                // Writes to standard error, not through VLog, so the prefixed tag is not applied.
                ex.printStackTrace();
            }
        }
    }

    /**
     * 打印v级别信息
     *
     * @param tag tag
     * @param msg msg
     */
    public static void v(String tag, String msg) {
        if (enableDebug()) {
            VLog.v(buildTag(TAG_PREFIX, tag), msg);
        }
    }

    /**
     * 提供w级别的打印信息
     *
     * @param tag tag
     * @param msg msg
     */
    public static void w(String tag, String msg) {
        VLog.w(buildTag(TAG_PREFIX, tag), msg);
    }

    /**
     * 提供w级别的打印信息
     *
     * @param tag tag
     * @param msg msg
     * @param tr tr
     */
    public static void w(String tag, String msg, Throwable tr) {
        VLog.w(buildTag(TAG_PREFIX, tag), msg, tr);
    }
}
