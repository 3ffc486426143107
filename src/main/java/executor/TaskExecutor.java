/*
 * Gives the app one shared set of executors: three single-thread executors, a growing pool and a
 * main-thread Handler, created together with the instance. Each single-thread executor runs one
 * task at a time in the order submitted, so work of one kind, such as database work, never
 * overlaps with itself.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The data bus's threads: one for database work, one for producing data, one for dispatching it
 * to consumers, a pool for other work, and the main thread for posts.
 */
public final class TaskExecutor {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile TaskExecutor instance;

    private final ExecutorService dbExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "vipc-db"));
    private final ExecutorService produceExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "vipc-produce"));
    private final ExecutorService dispatchExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "vipc-dispatch"));
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> new Thread(r, "vipc-task"));
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        // Double-checked: the lock is taken only while no instance exists, and the second check
        // stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public void executeDb(Runnable runnable) {
        dbExecutor.execute(runnable);
    }

    public void executeProduce(Runnable runnable) {
        produceExecutor.execute(runnable);
    }

    public void executeDispatch(Runnable runnable) {
        dispatchExecutor.execute(runnable);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public Handler getHandler() {
        return handler;
    }
}
