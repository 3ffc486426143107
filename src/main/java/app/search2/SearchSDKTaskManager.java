/*
 * Holds calls deferred while the search backend is unavailable in a concurrent queue capped at
 * 1000 entries. When executeQueuedTasks is called, it submits all of them, in insertion order, to
 * the shared core executor.
 */
package app.search2;

import logging.Logger;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public final class SearchSDKTaskManager {

    private final Executor mExecutor;
    private final Queue<Runnable> mTaskQueue;
    private final AtomicInteger mTaskCount;

    private static class TaskManagerHolder {
        private static final SearchSDKTaskManager instance = new SearchSDKTaskManager();
    }

    private SearchSDKTaskManager() {
        mExecutor = ThreadPoolUtil.getInstance().getCoreExecutor();
        mTaskQueue = new ConcurrentLinkedQueue<>();
        mTaskCount = new AtomicInteger(0);
    }

    public static SearchSDKTaskManager getInstance() {
        return TaskManagerHolder.instance;
    }

    // 任务加入任务队列
    public void addTaskToQueue(Runnable runnable) {
        Logger.e("SR/SearchSDKTaskManager", "addTaskToQueue runnable : " + runnable);
        // At the cap, new tasks are dropped rather than queued; the cap is checked against a
        // separate counter instead of ConcurrentLinkedQueue.size(), which traverses the whole
        // queue.
        if (runnable == null || mTaskCount.get() >= 1000) {
            Logger.e("SR/SearchSDKTaskManager", "addTaskToQueue over size runnable!");
            return;
        }
        mTaskQueue.add(runnable);
        mTaskCount.incrementAndGet();
    }

    // 执行任务队列中的所有任务
    public void executeQueuedTasks() {
        Logger.e("SR/SearchSDKTaskManager", "taskExecute taskQueue.size: " + mTaskQueue.size());
        Runnable task;
        while ((task = mTaskQueue.poll()) != null) {
            // poll returns null once the queue is empty, including when another thread drained
            // it first, which ends the loop.
            mExecutor.execute(task);
            // The counter drops only after submission, so it can briefly exceed the queue's real
            // length.
            mTaskCount.decrementAndGet();
        }
    }
}
