/*
 * Runs delayed one-shot tasks on a single shared background thread, one at a time, so a long task
 * delays the tasks after it. A task can be withdrawn with cancel while it is still queued.
 */
package com.evmerel.cloud.coresdk.util;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务管理.
 *
 */
public class TimedTaskManager {

    private static final String TAG = "TimedTaskManager";

    private final ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor;


    private TimedTaskManager() {
        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
    }

    /**
     * 获取TimedTaskManager实例类.
     *
     * @return TimedTaskManager
     */
    public static TimedTaskManager getInstance() {
        return TimedTaskManagerInner.S_TIMED_TASK_MANAGER;
    }

    @SuppressWarnings("unchecked")
    public RunnableScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        // ScheduledThreadPoolExecutor wraps each task in its own RunnableScheduledFuture type, so
        // this cast holds.
        return (RunnableScheduledFuture<?>) mScheduledThreadPoolExecutor.schedule(command,
                delay, unit);
    }

    public boolean cancel(RunnableScheduledFuture<?> runnable) {
        // remove succeeds only while the task is still waiting in the queue; once the task has
        // started or finished, the result is false.
        boolean result = mScheduledThreadPoolExecutor.remove(runnable);
        CLog.d(TAG, "cancel is " + result);
        return result;
    }

    private static class TimedTaskManagerInner {
        /**
         * The holder class creates the instance lazily and thread-safely on the first getInstance
         * call.
         */
        private static final TimedTaskManager S_TIMED_TASK_MANAGER = new TimedTaskManager();
    }
}
