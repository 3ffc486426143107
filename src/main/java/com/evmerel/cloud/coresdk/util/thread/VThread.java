/*
 * A lazily created process-wide singleton wrapping one cached thread pool, which reuses idle
 * threads and starts a new one when none is free, so submitted runnables run concurrently in no
 * fixed order.
 */
package com.evmerel.cloud.coresdk.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The core SDK's pool for its one-off calls to the cloud service.
 */
public class VThread {

    private static volatile VThread sInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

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
}
