/*
 * Wraps a single-threaded ScheduledThreadPoolExecutor behind a lazily created singleton for
 * delayed tasks. The future returned by schedule is the object that can later be passed to cancel.
 */
package com.evmerel.cloud.syncsdk.client;

import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 *     Scheduled Task Manager
 * </p>
 */
public class TimedTaskManager {

    private static final String TAG = "TimedTaskManager";

    private final ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor;

    private TimedTaskManager() {
        // With one core thread, due tasks run one at a time.
        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
    }

    /**
     * 单例
     * @return 定时任务管理类
     */
    public static TimedTaskManager getInstance() {
        return TimedTaskManagerInner.S_TIMED_TASK_MANAGER;
    }

    /**
     * schedule定时任务
     * @param runnable 任务
     * @param delay 定时时长
     * @param unit 时间单位
     * @return RunnableScheduledFuture
     */
    public RunnableScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit) {
        // ScheduledThreadPoolExecutor.schedule returns its queued RunnableScheduledFuture, so the
        // cast holds. That same object is what remove can find in the queue.
        return (RunnableScheduledFuture<?>) mScheduledThreadPoolExecutor.schedule(runnable, delay, unit);
    }

    /**
     * 取消定时任务
     * @param task Runnable
     * @return 是否已从队列中移除
     */
    public boolean cancel(RunnableScheduledFuture<?> task) {
        // remove succeeds only while the task is still waiting in the queue. It returns false once
        // the task has started or finished, and it does not interrupt a running task.
        boolean isCancel = mScheduledThreadPoolExecutor.remove(task);
        LogUtil.d(TAG, "cancel is " + isCancel);
        return isCancel;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that creation happen once.
     */
    private static class TimedTaskManagerInner {
        private static final TimedTaskManager S_TIMED_TASK_MANAGER = new TimedTaskManager();
    }
}
