/*
 * Thin wrappers over VLog that add a fixed prefix to every tag before logging at error, debug or
 * warning level.
 */
package draritia;

import vivo.util.VLog;

public final class DrariTiaLog {

    /**
     * Every tag gets the "DrariTiaSdk-" prefix, so "CommonUtil" logs as "DrariTiaSdk-CommonUtil".
     */
    public static String buildTag(String prefix, String tag) {
        // Plain string concatenation, so a null tag becomes the text "null" after the prefix.
        return prefix + tag;
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        VLog.e(buildTag("DrariTiaSdk-", tag), msg, throwable);
    }

    public static void debug(String tag, String msg) {
        VLog.d(buildTag("DrariTiaSdk-", tag), msg);
    }

    public static void error(String tag, String msg) {
        VLog.e(buildTag("DrariTiaSdk-", tag), msg);
    }

    public static void warn(String tag, String msg) {
        VLog.w(buildTag("DrariTiaSdk-", tag), msg);
    }
}
