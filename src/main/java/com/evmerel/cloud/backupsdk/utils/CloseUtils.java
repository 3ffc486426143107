package com.evmerel.cloud.backupsdk.utils;

import java.io.Closeable;

public class CloseUtils {

    private static final String TAG = "CloseUtils";

    /**
     * Closes each non-null stream; a failure is logged and the rest are still closed.
     */
    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Exception e) {
                SdkLog.e(TAG, "close exception: " + e);
            }
        }
    }
}
