/*
 * Wraps the platform VLog with a fixed tag prefix and drops empty messages. Output from
 * debugIfEnabled depends on a flag read once from the "com.rxui.debug" system property when the
 * class loads.
 */
package app.util2;

import android.text.TextUtils;

import vivo.util.VLog;

public class VLogUtils2 {

    private static boolean debugEnabled;

    static {
        // Only the exact value "1" enables it; changing the property later has no effect in a
        // running process.
        debugEnabled = TextUtils.equals(SystemPropUtils.getSystemProperty("com.rxui.debug", "0"), "1");
    }

    public static void debugIfEnabled(String tag, String message) {
        if (TextUtils.isEmpty(message)) return;
        if (isDebugEnabled()) {
            VLog.d("RXUI_5.0.0.5_" + tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (TextUtils.isEmpty(message)) return;
        VLog.e("RXUI_5.0.0.5_" + tag, message);
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        if (TextUtils.isEmpty(message)) return;
        VLog.e("RXUI_5.0.0.5_" + tag, message, throwable);
    }

    /**
     * Logs regardless of the debug flag.
     */
    public static void debug(String tag, String message) {
        if (TextUtils.isEmpty(message)) return;
        VLog.d("RXUI_5.0.0.5_" + tag, message);
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void warn(String tag, String message) {
        if (TextUtils.isEmpty(message)) return;
        VLog.w("RXUI_5.0.0.5_" + tag, message);
    }
}
