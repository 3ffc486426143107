/*
 * Provides one process-wide Executor that runs tasks on the Android main thread by posting them to
 * a Handler bound to the main Looper. The single instance is created lazily and published through
 * an AtomicReference, and mainThread returns its executor.
 */
package com.vivo.vipc.databus.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public class AndroidScheduler {
    private static final AtomicReference<AndroidScheduler> INSTANCE = new AtomicReference<>();

    private final Executor mainThreadScheduler;

    private AndroidScheduler() {
        mainThreadScheduler = new MainThreadExecutor();
    }

    /**
     * Lock-free lazy creation: if two threads race, compareAndSet stores only one instance, and
     * the loser loops and returns the stored one, so all callers share one executor.
     */
    private static AndroidScheduler getInstance() {
        for (;;) {
            AndroidScheduler instance = INSTANCE.get();
            if (instance != null) {
                return instance;
            }

            instance = new AndroidScheduler();
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    public static Executor mainThread() {
        return AndroidScheduler.getInstance().mainThreadScheduler;
    }

    static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main Looper when created, so the executor can be built from any thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posts rather than runs directly, so the task runs later on the main thread even when
            // execute is called from it.
            handler.post(command);
        }
    }
}
