/*
 * Process-wide Android logging wrapper: every message goes to Log under one shared tag prefix and
 * is filtered by a single minimum priority, both set from AsrParams.Builder.
 */
package app.asr;

import android.util.Log;

public class AsrLog {
    private static String tagPrefix = "_V_DALTETRA_LocalAsr-";
    private static int logLevel = Log.INFO;


    public static void setLogLevel(int logLevel) {
        // Levels outside VERBOSE..ASSERT, for example 0 or 9, fall back to INFO.
        AsrLog.logLevel = logLevel >= Log.VERBOSE && logLevel <= Log.ASSERT ? logLevel : Log.INFO;
    }

    public static void setModuleName(String moduleName) {
        tagPrefix = "_V_DALTETRA_LocalAsr-" + moduleName + "-";
    }


    private static boolean isLoggable(int level) {
        return level >= logLevel;
    }


    public static void info(String tag, String msg) {
        if (isLoggable(Log.INFO)) {
            Log.i(tagPrefix + tag, msg);
        }
    }


    public static void error(String tag, String msg) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tagPrefix + tag, msg);
        }
    }

    /**
     * Debug calls are logged at INFO priority, so they follow the INFO threshold.
     */
    public static void d(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
