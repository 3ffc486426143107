/*
 * Lazily created singleton offering a cached thread pool for independent tasks. For each type
 * string it also keeps one HandlerThread, whose queue runs that type's runnables one at a time in
 * post order, while different types run in parallel.
 */
package com.evmerel.cloud.syncsdk.util.thread;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's threads: a pool for one-off work, and one named handler thread per type for work
 * that must run in order.
 */
public class VThread {

    private static volatile VThread sInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Map<String, Handler> mHandlers = new HashMap<>();

    public static VThread getInstance() {
        if (sInstance == null) {
            synchronized (VThread.class) {
                if (sInstance == null) {
                    sInstance = new VThread();
                }
            }
        }
        return sInstance;
    }

    public void runOnExecutor(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public void run(String type, Runnable runnable) {
        getHandler(type).post(runnable);
    }

    public void run(String type, Runnable runnable, long delay) {
        // delay is in milliseconds from posting.
        getHandler(type).postDelayed(runnable, delay);
    }

    /**
     * Synchronized because HashMap isn't thread-safe. The first request for a type starts its
     * thread and stores the handler; nothing in this class quits that thread, so later requests
     * for the type reuse it.
     */
    private synchronized Handler getHandler(String type) {
        Handler handler = mHandlers.get(type);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(type);
            thread.start();
            handler = new Handler(thread.getLooper());
            mHandlers.put(type, handler);
        }
        return handler;
    }
}
