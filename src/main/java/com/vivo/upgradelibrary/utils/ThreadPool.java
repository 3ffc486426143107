/*
 * Lazily builds one shared executor for the upgrade library's background work. Holder defers
 * creating the pool until getExecutor is first called. Class initialization guarantees that
 * creation happens once, even with concurrent callers.
 */
package com.vivo.upgradelibrary.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The upgrade library's one background pool (clean-up, install and app-store commands).
 */
public final class ThreadPool {
    private static final AtomicInteger COUNT = new AtomicInteger(1);

    private ThreadPool() {
    }

    private static final class Holder {
        static final ThreadPoolExecutor EXECUTOR = createExecutor();
    }

    private static ThreadPoolExecutor createExecutor() {
        // Thread numbers start at 1 and keep counting across the process. Each thread is a daemon,
        // so the pool never keeps the JVM alive.
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, "upgrade-pool-" + COUNT.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        };
        // Two fixed threads feed from an unbounded queue, so extra tasks wait instead of being
        // rejected.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        // Core threads also end after 30 seconds idle, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static ThreadPoolExecutor getExecutor() {
        return Holder.EXECUTOR;
    }
}
