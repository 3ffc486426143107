// Stand-in for the log switch of the maker's vcode event-tracking SDK (com.vivo.vcodecommon), which
// can't be had: the SDK's debug logs are on when the "VCode" log tag is loggable at DEBUG.
package com.vivo.vcodecommon.logcat;

import android.util.Log;

public final class LogCtrl {

    private LogCtrl() {
    }

    public static boolean isLogEnabled() {
        return Log.isLoggable("VCode", Log.DEBUG);
    }
}
