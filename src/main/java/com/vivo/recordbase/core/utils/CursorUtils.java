/*
 * Closes cursors and other closeables without throwing. A null argument is skipped, and any
 * exception from close is logged under this class's tag and then dropped.
 */
package com.vivo.recordbase.core.utils;

import android.database.Cursor;

import java.io.Closeable;

public class CursorUtils {
    private static final String TAG = "SR/CursorUtils";

    public static void close(Cursor cursor) {
        // Cursor extends Closeable, so both close and closeCursor pass straight to closeQuietly.
        closeQuietly(cursor);
    }

    public static void closeCursor(Cursor cursor) {
        closeQuietly(cursor);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            RecorderLog.logError(TAG, "close failed: " + e);
        }
    }
}
