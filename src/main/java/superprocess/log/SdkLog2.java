/*
 * Static wrappers over android.util.Log that use the fixed tag SuperProcessSdk, or a
 * caller-supplied tag in debug and the Tagged methods. Only debug checks a flag; the error, info
 * and warning methods always log.
 */
package superprocess.log;

import android.util.Log;

public class SdkLog2 {

    static String tag = "SuperProcessSdk";

    /**
     * Both flags are read once at class initialization, not on every call.
     */
    static boolean verboseEnabled = FeatureFlags.isEnabled();
    static boolean debugEnabled = FeatureFlags.isEnabled();

    public static void debug(String name, String msg, Throwable e) {
        if (!debugEnabled) return;
        // name is used as the log tag here, not the shared SuperProcessSdk tag.
        Log.d(name, msg, e);
    }

    public static void error(String msg) {
        Log.e(tag, msg);
    }

    public static void errorWithCause(String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void errorTagged(String name, String msg) {
        Log.e(name, msg);
    }

    public static void info(String msg) {
        Log.i(tag, msg);
    }

    public static void infoTagged(String name, String msg) {
        Log.i(name, msg);
    }

    public static void warnWithCause(String msg, Throwable e) {
        Log.w(tag, msg, e);
    }
}
