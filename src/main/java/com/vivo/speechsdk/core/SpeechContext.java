/*
 * Holds the SDK runtime: the caller's Context, the init config Bundle with a copy kept as common
 * parameters, and one shared HandlerThread whose looper engines and modules use. getWorkLooper
 * returns null until start has run and again after quit. Typed getters read the config with
 * defaults, and several aliases map onto the same debug, log and offline flags.
 */
package com.vivo.speechsdk.core;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * SDK 运行环境: 应用上下文、初始化参数、工作线程
 */
public class SpeechContext {
    private final Context mContext;
    private final Bundle mConfig;
    private final Bundle mCommonParams;
    private HandlerThread mWorkThread;

    public SpeechContext(Context context, Bundle config) {
        mContext = context;
        // A null config becomes an empty Bundle, so no getter needs a null check.
        mConfig = config == null ? new Bundle() : config;
        // Copied once here, so later changes to either bundle do not show in the other.
        mCommonParams = new Bundle(mConfig);
    }

    /** Starts the shared work thread that engines and modules post to. */
    public synchronized void start() {
        // A new thread is made only when none exists or the old one died, so repeated start calls
        // keep the same looper.
        if (mWorkThread == null || !mWorkThread.isAlive()) {
            mWorkThread = new HandlerThread("SpeechSdk-Work");
            mWorkThread.start();
        }
    }

    /** Ends the work thread; messages still queued are dropped. */
    public synchronized void quit() {
        if (mWorkThread != null) {
            mWorkThread.quitSafely();
            // Clearing the field makes getWorkLooper return null and lets a later start create a
            // new thread.
            mWorkThread = null;
        }
    }

    public Context getContext() {
        return mContext;
    }

    public Context getAppContext() {
        return mContext == null ? null : mContext.getApplicationContext();
    }

    public synchronized Looper getWorkLooper() {
        // HandlerThread.getLooper blocks until the thread has prepared its looper.
        return mWorkThread == null ? null : mWorkThread.getLooper();
    }

    public Looper getLooper() {
        return getWorkLooper();
    }

    /**
     * Callbacks go to the main thread whatever the work thread is.
     */
    public Looper getCallbackLooper() {
        return Looper.getMainLooper();
    }

    public Bundle getConfig() {
        return mConfig;
    }

    public String getConfig(String key, String defValue) {
        return getString(key, defValue);
    }

    public Bundle getCommonParams() {
        return mCommonParams;
    }

    public String getString(String key, String defValue) {
        // Reads any value type and turns it into text, so an int 3 stored under the key gives "3"
        // where Bundle.getString would give the default.
        Object value = mConfig.get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public int getInt(String key, int defValue) {
        return mConfig.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mConfig.getBoolean(key, defValue);
    }

    public boolean isLogEnabled() {
        // Logging needs level 2 or more; an unset level reads as 0, so logging is off by default.
        return mConfig.getInt("key_log_level", 0) >= 2;
    }

    public boolean isDebugMode() {
        return mConfig.getBoolean("key_debug_enable", false);
    }

    public boolean isDebug() {
        return isDebugMode();
    }

    public boolean d() {
        return isDebugMode();
    }

    public boolean e() {
        return isLogEnabled();
    }

    /** Without network the SDK runs its local engines only. */
    public boolean isOfflineMode() {
        // An unset key_net_enable counts as true, so offline mode needs the key set to false.
        return !mConfig.getBoolean("key_net_enable", true);
    }

    public boolean isOffline() {
        return isOfflineMode();
    }

    public boolean isLocalMode() {
        return isOfflineMode();
    }

    public boolean isTrackerDisabled() {
        // EventTracker skips every upload when this is true.
        return mConfig.getBoolean("key_tracker_disable", false);
    }
}
