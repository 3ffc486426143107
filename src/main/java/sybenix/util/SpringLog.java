/*
 * Logging helper that tags output with a module prefix and decides once, at class load, whether
 * verbose, info and debug output is on. error and vivoLog always log, and debug also leaves a
 * marker in system traces.
 */
package sybenix.util;

import android.os.Build;
import android.os.Trace;
import android.util.Log;

import vivo.util.VLog;

public class SpringLog {
    /**
     * 系统特性 persist.debug.sybenix　配置为true
     */
    public static final boolean debugEnabled = DeviceUtil2.getSystemProperty("persist.debug.sybenix", "false").equals("true");

    /**
     * 系统日志控制开关
     */
    private static boolean ctrlEnabled = false;

    /**
     * 系统或build属性开启log
     */
    private static boolean enabled = false;

    /**
     * True only for the eng and branddebug build types, which turn logging on regardless of system
     * properties.
     */
    public static final boolean debugBuild = Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug");

    static {
        // 默认 Disable Log
        ctrlEnabled = false;
        enabled = false;
        // Logging stays off unless the build type enables it, or both persist.debug.sybenix is
        // "true" and persist.sys.log.ctrl is "yes".
        try {
            //系统开关
            ctrlEnabled = DeviceUtil2.getSystemProperty("persist.sys.log.ctrl", "no").equals("yes");
            //debug模式开关
            boolean buildDebugEnabled = debugEnabled && sybenix.util.SpringLog.ctrlEnabled;
            //系统build模式判断
            enabled = debugBuild || buildDebugEnabled;
        } catch (Exception e) {
            // error logs unconditionally, so a failure while reading properties is reported even
            // with logging off, and enabled stays false.
            error("", e.getMessage());
        }
    }

    public static void verbose(String module, String msg) {
        if (enabled) {
            Log.v("SybeNix-" + module, msg);
        }
    }

    public static void error(String module, String msg) {
        Log.e("SybeNix-" + module, msg);
    }

    public static void info(String module, String msg) {
        if (enabled) {
            Log.i("SybeNix-" + module, msg);
        }
    }

    public static void debug(String module, String msg) {
        if (enabled) {
            // The immediate begin/end pair records a zero-length trace section named with module
            // and message, so the message also appears in system traces.
            Trace.beginSection("SybeNix-" + module + "_" + msg);
            Trace.endSection();
            Log.d("SybeNix-" + module, msg);
        }
    }

    public static void vivoLog(String module, String msg){
        VLog.d("SybeNix-" + module, msg);
    }
}
