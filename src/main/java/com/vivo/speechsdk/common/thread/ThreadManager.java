/*
 * Lazily created singleton that runs background tasks; execute simply hands each runnable to the
 * shared ThreadPool.
 */
package com.vivo.speechsdk.common.thread;

import java.util.concurrent.Executor;

/**
 * 引擎初始化/销毁等后台任务的执行入口
 */
public class ThreadManager {
    private static volatile ThreadManager sInstance;

    public static ThreadManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadManager();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public Executor getExecutor() {
        // This is always the ThreadPool singleton, so tasks from every caller share its four
        // threads and its queue.
        return ThreadPool.getInstance();
    }
}
