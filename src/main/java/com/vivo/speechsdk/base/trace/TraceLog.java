package com.vivo.speechsdk.base.trace;

import android.os.SystemClock;

import com.vivo.speechsdk.common.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 耗时跟踪: begin/start 记下时刻, end 打印经过的毫秒数
 */
public class TraceLog {
    private static final String TAG = "TraceLog";
    private static final Map<String, Long> BEGINS = new ConcurrentHashMap<>();

    public static void begin(String name) {
        BEGINS.put(name, SystemClock.elapsedRealtime());
    }

    public static void start(String name) {
        begin(name);
    }

    /** Logs the time since the matching begin; an end without a begin is ignored. */
    public static void end(String name) {
        Long begin = BEGINS.remove(name);
        if (begin != null) {
            LogUtil.d(TAG, name + " cost " + (SystemClock.elapsedRealtime() - begin) + "ms");
        }
    }
}
