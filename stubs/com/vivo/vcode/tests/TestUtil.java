// Stand-in for the test switches of the maker's vcode event-tracking SDK (com.vivo.vcode.tests),
// which can't be had: the sensitive-log test mode (logs written unmasked) is on when the
// "VCode-SensitiveTest" log tag is set loggable at VERBOSE (setprop log.tag.VCode-SensitiveTest V).
package com.vivo.vcode.tests;

import android.util.Log;

public final class TestUtil {
    private static final String TAG = "VCode-SensitiveTest";

    private TestUtil() {
    }

    public static boolean isLogSensitiveTestMode() {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }
}
