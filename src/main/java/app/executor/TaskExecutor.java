/*
 * Process-wide singleton that offers three ways to run a Runnable: in order on one background
 * thread, on a pool that adds a thread for each concurrent task, or on the Android main thread
 * through a Handler. Getting the instance is synchronized, and all three runners are built once in
 * the private constructor.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static TaskExecutor instance;

    // 单线程执行器
    private final ExecutorService singleThreadExecutor;

    // 主线程Handler
    private final Handler mainHandler;

    // 按需创建线程的线程池
    private final ExecutorService cachedExecutor;


    private TaskExecutor() {
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());

        // A SynchronousQueue holds no tasks, so each execute either hands off to an idle thread or
        // starts a new one, up to Integer.MAX_VALUE threads. Idle threads beyond the one core
        // thread exit after 60 seconds.
        cachedExecutor = new ThreadPoolExecutor(
                1,
                Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
    }

    // 单例模式获取实例
    public static synchronized TaskExecutor getInstance() {
        // Lazy creation; the method is synchronized on the class, so concurrent first calls still
        // get a single instance.
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    // 在线程池中执行任务
    public void executeCached(Runnable task) {
        cachedExecutor.execute(task);
    }

    // 在单线程执行器中按顺序执行任务
    public void executeSingle(Runnable task) {
        // Tasks run one at a time in submission order, so anything sent here is serialized against
        // every other executeSingle task.
        singleThreadExecutor.execute(task);
    }

    // 获取主线程Handler
    public Handler getMainHandler() {
        return mainHandler;
    }

    // 投递任务到主线程执行
    public void postToMainThread(Runnable task) {
        mainHandler.post(task);
    }

}
