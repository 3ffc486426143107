package vipc.producer;

import vivo.util.VLog;

/**
 * vipc 打印日志帮助类
 */
public final class VipcLog {
    /**
     * Empty until setTagPrefix is called, giving tags like "VipcSDK_3030-Tag" by default.
     */
    private static String tagPrefix = "";
    public static boolean debugEnabled = false;

    /**
     * 调试日志
     *
     * @param tag TAG
     * @param msg 日志内容
     */
    public static void debug(String tag, String msg) {
        // Always logs regardless of debugEnabled; filtering is left to VLog.
        VLog.d(tagPrefix + "VipcSDK_3030-" + tag, msg);
    }

    /**
     * 调试日志
     *
     * @param tag TAG
     * @param msg 日志内容
     * @param tr  异常信息
     */
    public static void debug(String tag, String msg, Throwable tr) {
        VLog.d(tagPrefix + "VipcSDK_3030-" + tag, msg, tr);
    }

    /**
     * The dash is appended here, so callers pass the bare prefix; a null argument yields "null-".
     */
    public static void setTagPrefix(final String tagPrefix) {
        VipcLog.tagPrefix = tagPrefix + "-";
    }

    /**
     * 错误日志
     *
     * @param tag TAG
     * @param msg 日志内容
     */
    public static void error(String tag, String msg) {
        VLog.e(tagPrefix + "VipcSDK_3030-" + tag, msg);
    }

    /**
     * 错误日志
     *
     * @param tag TAG
     * @param msg 日志内容
     * @param tr  异常日志
     */
    public static void error(String tag, String msg, Throwable tr) {
        VLog.e(tagPrefix + "VipcSDK_3030-" + tag, msg, tr);
    }

    /**
     * 提示日志
     *
     * @param tag TAG
     * @param msg 日志内容
     */
    public static void info(String tag, String msg) {
        VLog.i(tagPrefix + "VipcSDK_3030-" + tag, msg);
    }

    /**
     * 调试日志
     *
     * @param tag TAG
     * @param msg 日志内容
     */
    public static void debugIfEnabled(String tag, String msg) {
        // Unlike the other methods this skips the tag prefix and logs only when debugEnabled is
        // set.
        if (VipcLog.debugEnabled) {
            VLog.d("VipcSDK_3030-" + tag, msg);
        }
    }

    /**
     * warn日志
     *
     * @param tag TAG
     * @param msg 日志内容
     */
    public static void warn(String tag, String msg) {
        VLog.w(tagPrefix + "VipcSDK_3030-" + tag, msg);
    }

    /**
     * warn日志
     *
     * @param tag TAG
     * @param msg 日志内容
     * @param tr  异常
     */
    public static void warn(String tag, String msg, Throwable tr) {
        VLog.w(tagPrefix + "VipcSDK_3030-" + tag, msg, tr);
    }
}
