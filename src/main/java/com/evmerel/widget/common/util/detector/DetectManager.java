package com.evmerel.widget.common.util.detector;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Performance detection of home-screen widgets: each widget view registers with its
 * {@link DetectParam}; animations are timed between frameDetectBegin and frameDetectEnd, and
 * the commands, colour and state changes a widget receives are logged.
 */
public class DetectManager {

    private static final String TAG = "DetectManager";
    private static final DetectManager INSTANCE = new DetectManager();

    private final Map<Object, DetectParam> hosts = new WeakHashMap<>();
    private final Map<String, Long> frameBegins = new HashMap<>();
    private DetectParam param;
    private int hostDetectorId = -1;

    public static DetectManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initDetector(Context context, DetectParam param, Object host) {
        this.param = param;
        hosts.put(host, param);
        if (hostDetectorId == -1 && param != null && param.getBaseDetectorId() == -1) {
            hostDetectorId = System.identityHashCode(host) & 0x7fffffff;
        }
    }

    public synchronized void removeDetector(Context context, Object host) {
        hosts.remove(host);
        if (hosts.isEmpty()) {
            frameBegins.clear();
        }
    }

    public synchronized String getBasePackage() {
        return param != null ? param.getBasePackage() : null;
    }

    public synchronized int getBaseDetectorId() {
        return param != null ? param.getBaseDetectorId() : -1;
    }

    public synchronized int getHostDetectorId() {
        return hostDetectorId;
    }

    /** Starts timing an animation (restart: begin again if it is already timed). */
    public synchronized void frameDetectBegin(String tag, boolean restart) {
        if (restart || !frameBegins.containsKey(tag)) {
            frameBegins.put(tag, SystemClock.uptimeMillis());
        }
    }

    /** Ends timing an animation; gives its length in ms, or -1 if it was not begun. */
    public synchronized long frameDetectEnd(String tag) {
        Long begin = frameBegins.remove(tag);
        if (begin == null) {
            return -1;
        }
        long duration = SystemClock.uptimeMillis() - begin;
        Log.d(TAG, "frame detect " + tag + " took " + duration + " ms");
        return duration;
    }

    public synchronized void notifyCommandToWidgetExtra(int command, Bundle data) {
        Log.d(TAG, getBasePackage() + " widget command " + command);
    }

    public synchronized void notifyWidgetColorChange(String color, Bundle data) {
        Log.d(TAG, getBasePackage() + " widget color " + color);
    }

    public synchronized void notifyWidgetStateChange(int state, Bundle data) {
        Log.d(TAG, getBasePackage() + " widget state " + state);
    }
}
