/*
 * Provides a single process-wide delayed-task scheduler. The holder class creates the instance the
 * first time getInstance is called. The scheduler has one worker thread, so scheduled tasks run
 * one at a time.
 */
package com.evmerel.cloud.backupsdk.utils;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务管理器
 *
 */
public class TimedTaskManager {

    private final ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor;

    private TimedTaskManager() {
        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
    }

    /**
     * 获取实例
     *
     * @return TimedTaskManager
     */
    public static TimedTaskManager getInstance() {
        return TimedTaskManagerInner.S_TIMED_TASK_MANAGER;
    }

    /**
     * cancel
     *
     * @param runnableScheduledFuture RunnableScheduledFuture
     * @return boolean
     */
    public boolean cancel(RunnableScheduledFuture<?> runnableScheduledFuture) {
        // Removing a task that is already running or finished returns false and does not interrupt
        // it.
        return mScheduledThreadPoolExecutor.remove(runnableScheduledFuture);
    }

    /**
     * schedule
     *
     * @param runnable Runnable
     * @param delay    定时时间
     * @param unit     时间单位
     * @return RunnableScheduledFuture
     */
    public RunnableScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit) {
        // The cast holds because the executor's schedule returns its own RunnableScheduledFuture
        // task.
        return (RunnableScheduledFuture<?>) mScheduledThreadPoolExecutor.schedule(runnable, delay, unit);
    }

    private static class TimedTaskManagerInner {
        private static final TimedTaskManager S_TIMED_TASK_MANAGER = new TimedTaskManager();
    }
}
