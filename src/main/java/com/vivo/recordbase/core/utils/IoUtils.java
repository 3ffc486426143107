/*
 * Forwards to CursorUtils.closeQuietly, so null is ignored and failures on close are only logged.
 */
package com.vivo.recordbase.core.utils;

import java.io.Closeable;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        CursorUtils.closeQuietly(closeable);
    }
}
