/*
 * Wraps VLog so every tag gets a fixed prefix and empty messages are dropped. Debug output depends
 * on IS_LOG_CTRL_OPEN, which is read from the "persist.sys.log.ctrl" property at class load and
 * refreshed by the receiver that registerLogReceiver installs. logDebugIfEnabled also needs
 * debugEnabled. Error and warning output ignore both switches.
 */
package com.vivo.rxui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.util2.SystemPropUtils;

import vivo.util.VLog;

public class LogUtils {

    private static final String LOG_PREFIX = "RXUI_4.3.1.1_";
    private static final String LOG_CTROL_KEY = "persist.sys.log.ctrl";
    /**
     * Only the exact value "yes" turns debug output on; an unset property falls back to "unknow"
     * and leaves it off.
     */
    public static boolean IS_LOG_CTRL_OPEN = "yes".equals(SystemPropUtils.getSystemProperty(LOG_CTROL_KEY, "unknow"));
    /**
     * False by default and never set in this class, so logDebugIfEnabled stays silent until other
     * code sets it.
     */
    public static boolean debugEnabled = false;

    /**
     * Returns the value it was given, letting callers set the flag and use the result in one
     * expression.
     */
    public static boolean setLogCtrlOpen(boolean open) {
        IS_LOG_CTRL_OPEN = open;
        return open;
    }

    /**
     * 打印日志，根据属性控制导出
     */
    public static void logDebugIfEnabled(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (isLogEnabled()) {
            VLog.d(LOG_PREFIX + tag, message);
        }
    }

    /**
     * 打印日志
     */
    public static void logError(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        VLog.e(LOG_PREFIX + tag, message);
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable e) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        VLog.e(LOG_PREFIX + tag, message, e);
    }

    /**
     * Unlike logDebugIfEnabled, this checks only the property switch and ignores debugEnabled.
     */
    public static void logDebugIfCtrlOpen(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (IS_LOG_CTRL_OPEN) {
            VLog.d(LOG_PREFIX + tag, message);
        }
    }

    /**
     * 是否打印日志
     */
    public static boolean isLogEnabled() {
        return (debugEnabled) && (IS_LOG_CTRL_OPEN);
    }

    /**
     * 注册动态开关日志广播接收器
     */
    public static void registerLogReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.vivo.bbklog.action.CHANGED");
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive (Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    logDebugIfCtrlOpen("LogUtils","onReceive action: " + action);
                    if (TextUtils.equals(action, "android.vivo.bbklog.action.CHANGED")) {
                        // The new setting is read again from the system property rather than from
                        // the intent.
                        setLogCtrlOpen("yes".equals(SystemPropUtils.getSystemProperty(LOG_CTROL_KEY, "unknow")));
                        logDebugIfCtrlOpen("LogUtils", "onReceive IS_LOG_CTRL_OPEN: " + IS_LOG_CTRL_OPEN);
                    }
                }
            };

            context.registerReceiver(broadcastReceiver, filter);
        }
        catch (Throwable e) {
            // Any Throwable from registration is logged and swallowed, so the caller never sees
            // the failure.
            logError("LogUtils", "[registerLogReceiver] string e = " + e.getMessage());
        }
    }

    public static void logWarning(String tag, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        VLog.w(LOG_PREFIX + tag, message);
    }
}
