/*
 * Shares one fixed-size thread pool, created lazily as a singleton, for background work, with a
 * key map so a waiting task can be withdrawn by key. Plain tasks go through execute; keyed tasks
 * are wrapped and recorded under their key by executeKeyed, and cancel can pull them from the
 * queue while they still wait.
 */
package app.thread2;

import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static volatile TaskExecutor instance;
    private ThreadPoolExecutor executor;
    /**
     * Bounded to 26 waiting tasks; with 26 threads busy and 26 queued, the next submission is
     * rejected, and execute or executeKeyed log it and drop it.
     */
    private BlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<>(26);

    private final ConcurrentHashMap<String, Runnable> tasksByKey = new ConcurrentHashMap<>();

    private TaskExecutor() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }

        // Core and maximum sizes are equal, so the pool never grows past 26 threads and the zero
        // keep-alive does not shrink it.
        executor = new ThreadPoolExecutor(26, 26, 0L, TimeUnit.SECONDS, taskQueue);
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public synchronized void execute(Runnable task) {
        try {
            RecorderLog.debugTagged("SmartAnswerThreadPool", "now running : " + executor.getActiveCount() +
                    "isShutDown = " + executor.isShutdown() + " ; " +
                    "isTerminating = " + executor.isTerminating() + " ; " +
                    "isTerminated = " + executor.isTerminated());
            if (task != null) {
                executor.execute(task);
            }
        } catch (Exception e) {
            RecorderLog.logError("SmartAnswerThreadPool", "SmartAnswerThreadPool excute error :" + e);
        }
    }

    public synchronized void executeKeyed(String key, Runnable task) {
        try {
            RecorderLog.debugTagged("SmartAnswerThreadPool", "now running : " + executor.getActiveCount() +
                    "isShutDown = " + executor.isShutdown() + " ; " +
                    "isTerminating = " + executor.isTerminating() + " ; " +
                    "isTerminated = " + executor.isTerminated());
            if (task != null) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Pool threads are reused, so the raised priority stays on this thread for
                        // any task it runs afterwards.
                        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                        task.run();
                    }
                };
                // A second task under the same key replaces the earlier wrapper in the map, so
                // cancel can then reach only the newest one.
                tasksByKey.put(key, r);
                executor.execute(r);
            }
        } catch (Exception e) {
            RecorderLog.logError("SmartAnswerThreadPool", "SmartAnswerThreadPool excute error :" + e);
        }
    }

    public void cancel(String key, Runnable task) {
        if (task != null) {
            try {
                RecorderLog.debugTagged("SmartAnswerThreadPool", "SmartAnswerThreadPool stop");
                Runnable r = tasksByKey.get(key);
                if (r != null) {
                    // remove only takes tasks still waiting in the queue; a task that is already
                    // running is not stopped.
                    executor.remove(r);
                }
            } catch (Exception e) {
                RecorderLog.logError("SmartAnswerThreadPool", "SmartAnswerThreadPool stop error :" + e);
            }
        }
    }
}
