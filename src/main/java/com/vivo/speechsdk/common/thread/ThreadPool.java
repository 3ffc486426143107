/*
 * Lazily created process-wide executor with a fixed size of four threads.
 */
package com.vivo.speechsdk.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SDK 通用线程池: 任务按提交顺序排队
 */
public class ThreadPool extends ThreadPoolExecutor {
    private static volatile ThreadPool sInstance;

    private ThreadPool() {
        // Four core and four maximum threads with an unbounded queue: at most four tasks run at
        // once, and the rest wait in order without being rejected for lack of capacity.
        super(4, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new SdkThreadFactory("SpeechSdk-Pool", false));
        // Even core threads exit after 30 idle seconds, so an idle pool holds no threads.
        allowCoreThreadTimeOut(true);
    }

    public static ThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPool();
                }
            }
        }
        return sInstance;
    }

    public static ExecutorService getExecutor() {
        return getInstance();
    }
}
