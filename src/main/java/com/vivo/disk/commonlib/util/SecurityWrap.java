/*
 * Runs the security SDK's initializer and keeps whether it succeeded in a static flag that callers
 * check.
 */
package com.vivo.disk.commonlib.util;

import android.content.Context;

import com.vivo.disk.um.uploadlib.util.UmLog;
import com.vivo.security.JVQException;
import com.vivo.security.SdkInitializer;

/**
 * Starts the security component once; requests are signed with it only when that worked.
 */
public class SecurityWrap {

    private static final String TAG = "SecurityWrap";
    /**
     * volatile, so a result set on one thread is seen by callers on other threads. It is false
     * until init runs.
     */
    private static volatile boolean sInitSuccess;

    public static void init(Context context) {
        try {
            sInitSuccess = SdkInitializer.initialize(context);
        } catch (JVQException e) {
            UmLog.w(TAG, "security sdk init failed", e);
            sInitSuccess = false;
        }
    }

    public static boolean isInitSuccess() {
        return sInitSuccess;
    }
}
