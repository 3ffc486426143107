/*
 * Logs under tags prefixed with "OpenSearchSDK.". Debug output follows the mutable debugEnabled
 * flag, which starts true, while error output is always written.
 */
package app.util3;

import vivo.util.VLog;

/**
 * SDK 开关配置
 * 内部统一使用OpenSearchLog
 */
public final class OpenSearchLog {

    //debug
    public static boolean debugEnabled = true;

    public static void debug(String TAG, String content) {
        if (debugEnabled) {
            VLog.d("OpenSearchSDK." + TAG, content);
        }
    }

    public static void error(String TAG, String content, Throwable throwable) {
        VLog.e("OpenSearchSDK." + TAG, content, throwable);
    }

}
