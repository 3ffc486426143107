/*
 * Runs Runnable tasks off the caller's thread on one static thread pool shared by the whole
 * process, sized from the processor count, with waiting tasks held in an unbounded queue.
 */
package com.vivo.tipshelper.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台执行
 */
public class BackgroundExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    /**
     * Idle threads above the core size end after 60 seconds; nothing here shuts the pool down.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT * 2, 60, KEEP_ALIVE_UNIT,
            workQueue);

    /**
     * 后台执行任务
     *
     * @param task 要执行的任务
     */
    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
