/*
 * Lazily created process-wide executor for tasks that should start at once rather than wait.
 */
package com.vivo.speechsdk.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SDK 网络/IO 线程池: 任务不排队, 每个任务一个空闲线程或新线程
 */
public class ThreadPool2 extends ThreadPoolExecutor {
    private static volatile ThreadPool2 sInstance;

    private ThreadPool2() {
        // With no core threads and a SynchronousQueue, each task gets an idle thread or a new one,
        // up to 32 in total; a 33rd concurrent task is rejected with RejectedExecutionException by
        // the default handler. Idle threads end after 30 seconds.
        super(0, 32, 30L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new SdkThreadFactory("SpeechSdk-Net", false));
    }

    public static ThreadPool2 getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPool2.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPool2();
                }
            }
        }
        return sInstance;
    }

    public static ExecutorService getExecutor() {
        return getInstance();
    }
}
