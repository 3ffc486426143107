/*
 * A lazily created singleton that hands Runnables, immediately or after a delay, to a Handler
 * bound to the main Looper, so any thread can run work on the main thread.
 */
package com.vivo.disk.commonlib.thread;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {

    private Handler mHandler;

    private static volatile MainThreadUtil sInstance;

    public void runMainThread(Runnable runnable) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(runnable);
    }

    /**
     * delayMillis is passed to postDelayed, so it is measured in milliseconds on the uptime clock.
     */
    public void runMainThread(Runnable runnable, long delayMillis) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(runnable, delayMillis);
    }

    private MainThreadUtil() {
        super();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking; sInstance is volatile so other threads see the fully constructed
     * instance.
     */
    public static MainThreadUtil getInstance() {
        if (sInstance == null) {
            synchronized (MainThreadUtil.class) {
                if (sInstance == null) {
                    sInstance = new MainThreadUtil();
                }
            }
        }
        return sInstance;
    }

}
