/*
 * Closes a Closeable quietly: a null argument and any exception thrown by close() are only logged
 * as warnings, never rethrown.
 */
package com.evmerel.cloud.syncsdk.util;

import java.io.Closeable;

public class CloseUtil {

    private static final String TAG = "CloseUtil";

    public static void close(Closeable closeable) {
        if (closeable == null) {
            LogUtil.w(TAG, "close closeable is null");
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtil.w(TAG, "close exception", e);
        }
    }
}
