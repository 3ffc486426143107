/*
 * Static methods that pass a tag and message unchanged to VLog at debug, error or info level.
 */
package app.util;

import vivo.util.VLog;

/**
 * VLog工具类转发
 */
public class VLogUtils2 {

    public static void logDebug(String tag, String msg) {
        VLog.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        VLog.e(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        VLog.i(tag, msg);
    }    
}
