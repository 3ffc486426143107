package com.vivo.disk.commonlib.util;

import com.vivo.disk.um.uploadlib.util.UmLog;

import java.io.Closeable;

public class CloseUtils {

    private static final String TAG = "CloseUtils";

    /**
     * Closes each non-null stream; a failure is logged and the rest are still closed.
     */
    public static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Exception e) {
                UmLog.w(TAG, "close exception: " + e);
            }
        }
    }
}
