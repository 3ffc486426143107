package com.vivo.disk.commonlib.util;

import vivo.util.VLog;

/**
 * Log of the transfer client's requests to the cloud storage server.
 */
public class ServerLog {

    private static final String TAG = "CoServer";

    public static void logDebug(String msg) {
        VLog.d(TAG, msg);
    }

    public static void logError(String msg) {
        VLog.e(TAG, msg);
    }
}
