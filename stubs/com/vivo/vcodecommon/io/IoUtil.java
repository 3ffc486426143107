// Stand-in for the io helper of the maker's vcode event-tracking SDK (com.vivo.vcodecommon), which
// can't be had: closes a stream or cursor, a failure logged.
package com.vivo.vcodecommon.io;

import com.vivo.vcodecommon.logcat.LogUtil;

public final class IoUtil {

    private IoUtil() {
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtil.w("VCode-IoUtil", "close failed", e);
        }
    }
}
