/*
 * Holds one lazily created thread pool that serves both calculate and io, so both kinds of work
 * share the same threads and queue. getInstance uses double-checked locking on a volatile field.
 * When the threads and the queue are both full, a task runs on the submitting thread instead of
 * being dropped.
 */
package com.vivo.vipc.databus.utils;

import com.vivo.vipc.databus.interfaces.Scheduler;

import vipc.producer.VipcLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 线程池
 */
public class Schedulers implements Scheduler{
    private static final String TAG = "Schedulers";
    private ThreadPoolExecutor pool;
    private static volatile Schedulers mInstance;

    private Schedulers(){
        // With N processors the pool has N core threads, at most 4N threads, a 60-second idle
        // timeout and a queue of 100. Threads beyond the core start only once the queue is full.
        // For example, on 8 cores the 9th concurrent task waits in the queue.
        pool = new ThreadPoolExecutor(
                cpuCount(),
                cpuCount() * 4,
                60, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(100),
                threadFactory("vipc Schedulers", false),
                new SchedulersCallerRunsPolicy());
        // Core threads also end when idle, so an unused pool drops to zero threads.
        pool.allowCoreThreadTimeOut(true);
    }

    private static int cpuCount(){
        return Runtime.getRuntime().availableProcessors();
    }

    public static Schedulers getInstance() {
        if (mInstance != null) return mInstance;
        synchronized (Schedulers.class) {
            if (mInstance != null) return mInstance;
            mInstance = new Schedulers();
        }
        return mInstance;
    }

    private ThreadFactory threadFactory(String name, boolean daemon) {
        return new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    @Override
    public ExecutorService calculate() {
        return pool;
    }

    @Override
    public ExecutorService io() {
        return pool;
    }

    private static class SchedulersCallerRunsPolicy extends ThreadPoolExecutor.CallerRunsPolicy {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            try {
                // CallerRunsPolicy runs the task on the submitting thread. Anything thrown there
                // is logged and swallowed instead of reaching the submitter.
                super.rejectedExecution(runnable, executor);
            } catch (Throwable e) {
                VipcLog.error(TAG, "rejectedExecution exception=" + e.getMessage());
            }
        }
    }
}
