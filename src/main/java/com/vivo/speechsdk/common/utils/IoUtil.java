/*
 * Closes resources without letting failures escape.
 */
package com.vivo.speechsdk.common.utils;

import java.io.Closeable;

/**
 * IO 工具
 */
public class IoUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            // Any exception from close is logged as a warning and swallowed; a null argument is
            // ignored.
            try {
                closeable.close();
            } catch (Exception e) {
                LogUtil.w("IoUtil", "close failed " + e.getMessage());
            }
        }
    }
}
