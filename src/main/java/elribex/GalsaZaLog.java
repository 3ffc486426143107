package elribex;

import android.util.Log;

public class GalsaZaLog {
    /**
     * Tag前缀
     */
    private static String tagPrefix = "_V_DALTETRA_galsaza-";
    /**
     * Log输出等级 VERBOSE < DEBUG < INFO < WARN < ERROR < ASSERT
     */
    private static int logLevel = Log.INFO;

    // 判断日志打印门槛
    private static boolean isLoggable(int logLevelParam) {
        // Example: with logLevel INFO (4), DEBUG (3) is dropped and WARN (5) prints.
        return logLevelParam >= logLevel; // 大于或等于有效级别才打印,否则不打印
    }

    /**
     * 日志打印debug
     * @param tag tag
     * @param msg msg
     */
    public static void debug(String tag, String msg) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tagPrefix + tag, msg);
        }
    }

    /**
     * 日志打印error
     * @param tag tag
     * @param msg msg
     */
    public static void error(String tag, String msg) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tagPrefix + tag, msg);
        }
    }

    /**
     * 日志打印info
     * @param tag tag
     * @param msg msg
     */
    public static void info(String tag, String msg) {
        if (isLoggable(Log.INFO)) {
            Log.i(tagPrefix + tag, msg);
        }
    }

    /**
     * 设置日志Tag前缀
     * @param suffix suffix
     */
    public static void setTagSuffix(String suffix) {
        // Rebuilds the prefix from the fixed base, so repeated calls replace the suffix instead of
        // stacking. Example: "x" gives "_V_DALTETRA_galsaza-x-".
        tagPrefix = "_V_DALTETRA_galsaza-" + suffix + "-";
    }

    /**
     * 日志打印warn
     * @param tag tag
     * @param msg msg
     */
    public static void warn(String tag, String msg) {
        if (isLoggable(Log.WARN)) {
            Log.w(tagPrefix + tag, msg);
        }
    }
}
