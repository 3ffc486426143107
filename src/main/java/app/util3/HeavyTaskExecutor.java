/*
 * Runs heavy background work on one shared thread pool that is built once in a static block and
 * reached either through the public executor field or through the singleton's execute method. New
 * tasks first start core threads, then wait in a bounded queue, and then start extra threads up to
 * the maximum. When all of these are full, the oldest queued task is dropped to make room.
 */
package app.util3;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HeavyTaskExecutor {
    private static final HeavyTaskExecutor instance = new HeavyTaskExecutor();

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * One to four CPUs give 4 core threads, and 16 CPUs give min(15, 8) = 8.
     */
    private static final int corePoolSize = Math.max(4, Math.min(cpuCount - 1, 8));
    /**
     * With 4 CPUs this is 9 threads; it is never below the core size.
     */
    private static final int maxPoolSize = Math.max(corePoolSize, 2 * cpuCount + 1);

    /**
     * Threads are numbered from 1 by one counter that every thread creation shares, so names stay
     * distinct across the pool's lifetime.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "HeavyWorkerTask #" + threadCount.getAndIncrement());
        }
    };

    /**
     * Holding at most 32 tasks is what lets the pool grow past the core size, because extra
     * threads start only when this queue is full.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(32);

    public static final ExecutorService executor;

    static {
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 120, TimeUnit.SECONDS,
                workQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

        // Core threads also end after 120 seconds idle, so a quiet pool can shrink to zero
        // threads.
        poolExecutor.allowCoreThreadTimeOut(true);
        executor = poolExecutor;
    }

    private HeavyTaskExecutor() {
    }

    public static HeavyTaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        // Returns nothing, and a task dropped later by the discard policy gives the caller no
        // error.
        executor.execute(runnable);
    }
}
