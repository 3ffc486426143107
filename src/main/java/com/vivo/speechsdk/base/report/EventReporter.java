/*
 * Lazily created singleton that logs reported events at debug level; nothing goes anywhere else,
 * and the output shows only when LogUtil's level is 2 or higher.
 */
package com.vivo.speechsdk.base.report;

import android.os.Bundle;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.StringUtils;

/**
 * SDK 内部事件上报(写入日志)
 */
public class EventReporter {
    private static final String TAG = "EventReporter";
    private static volatile EventReporter sInstance;

    public static EventReporter getInstance() {
        // Double-checked locking; because sInstance is volatile, other threads see the instance
        // only once it is fully built.
        if (sInstance == null) {
            synchronized (EventReporter.class) {
                if (sInstance == null) {
                    sInstance = new EventReporter();
                }
            }
        }
        return sInstance;
    }

    public void report(int event, Bundle params) {
        LogUtil.d(TAG, "event " + event + " " + StringUtils.toString(params));
    }

    public void report(int event, String message) {
        LogUtil.d(TAG, "event " + event + " " + message);
    }

    public void reportCode(int event, int code) {
        LogUtil.d(TAG, "event " + event + " code " + code);
    }
}
