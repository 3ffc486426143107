// Stand-in for the launcher widget SDK's light worker thread (com.evmerel.widget.common.util.thread),
// which can't be had: one background looper thread that runs posted work in order.
package com.evmerel.widget.common.util.thread;

import android.os.Handler;
import android.os.HandlerThread;

public final class LightWorkerThread {
    private static LightWorkerThread sInstance;
    private final Handler mHandler;

    private LightWorkerThread() {
        HandlerThread thread = new HandlerThread("LightWorkerThread");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static synchronized LightWorkerThread getInstance() {
        if (sInstance == null) {
            sInstance = new LightWorkerThread();
        }
        return sInstance;
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
