/*
 * Static logger whose base tag can be extended with a per-call tag; each call writes only if its
 * level mask is enabled. A level L is on when every bit of L is set in sLevel. If it is not, the
 * system property fallback can still enable it. initLevel validates and caps the mask once a
 * context is available.
 */
package daltetra.util;

import android.content.Context;
import android.text.TextUtils;

import vivo.util.VLog;

public class DalteTraLog {
    private static String tag = "DalteTra";
    // bit mask of enabled levels: 3 error, 7 warn, 15 info, 31 debug
    private static int sLevel = 31;
    private static boolean sForceLog = false;

    /**
     * Invalid masks become 15 first, and only then are apps without the platform signature capped
     * at 15. Either way, debug (31) ends up off for those apps.
     */
    public static void initLevel(Context context, int logLevel) {
        if (!DalteTraConfig.isValidLevel(logLevel)) {
            logLevel = 15;
        }
        if (!PackageUtils.isSystemSignature(context)) {
            // This message is checked against the previous sLevel, because the new value is
            // assigned only afterwards.
            debug("is not system signature.");
            if (logLevel > 15) {
                logLevel = 15;
            }
        }
        sLevel = logLevel;
    }

    public static void setTag(String tag) {
        DalteTraLog.tag = "DalteTra-" + tag;
    }

    /**
     * After setTag("Net"), tag("Io") gives "DalteTra-Net-Io", while the untagged methods log under
     * "DalteTra-Net".
     */
    private static String tag(String tag) {
        return DalteTraLog.tag + "-" + tag;
    }

    public static void debug(String msg) {
        if (isLevelEnabled(31)) {
            VLog.d(tag, msg);
        }
    }

    public static void debugTagged(String tag, String msg) {
        if (isLevelEnabled(31)) {
            VLog.d(tag(tag), msg);
        }
    }

    public static void error(String msg) {
        if (isLevelEnabled(3)) {
            VLog.e(tag, msg);
        }
    }

    public static void errorTagged(String tag, String msg) {
        if (isLevelEnabled(3)) {
            VLog.e(tag(tag), msg);
        }
    }

    public static void info(String msg) {
        if (isLevelEnabled(15)) {
            VLog.i(tag, msg);
        }
    }

    public static void infoTagged(String tag, String msg) {
        if (isLevelEnabled(15)) {
            VLog.i(tag(tag), msg);
        }
    }

    private static boolean isLevelEnabled(int level) {
        // With sLevel 15, info (15 & 15 == 15) passes, but debug fails because 31 & 15 = 15, which
        // is not 31.
        if ((sLevel & level) == level) {
            return true;
        }
        if (sForceLog) {
            return true;
        }
        // 如果是root版本，可以通过prop打开AiSdk log 日志
        return TextUtils.equals("true", SystemPropertyReader.get("persist.daltetra.debug", "unknow"))
                && TextUtils.equals("1", SystemPropertyReader.get("persist.sys.is_root", "unknow"));
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        if (isLevelEnabled(3)) {
            VLog.e(tag(tag), msg, tr);
        }
    }

    public static void warnTagged(String tag, String msg) {
        if (isLevelEnabled(7)) {
            VLog.w(tag(tag), msg);
        }
    }
}
