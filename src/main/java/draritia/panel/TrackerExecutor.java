/*
 * Runs tracking work on one shared single-thread executor, created when the singleton is first
 * obtained, with a running flag that gates new work. stop and resume only flip that flag: tasks
 * already queued still run. While stopped, submit returns null and execute drops the task.
 */
package draritia.panel;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import util.log.SensitiveLogger;

public final class TrackerExecutor {
    private static final String TAG = RuleUtil.genTag(TrackerExecutor.class);

    /**
     * Static, but assigned in the private constructor, which runs once through InstanceHolder when
     * getInstance is first called.
     */
    private static ExecutorService executor;

    private static boolean running;

    static {
        running = true;
    }

    private static class InstanceHolder {
        private static final TrackerExecutor instance = new TrackerExecutor();
    }

    private TrackerExecutor() {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {

            // 线程对象的计数器，每调用一次newThread自增1，用于线程的命名
            private final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                // The single-thread executor asks for a new thread when its worker dies from an
                // exception, so names run TrackerCore-1, then TrackerCore-2.
                Thread thread = new Thread(runnable, StringUtil.concat("TrackerCore", "-",
                        this.counter.getAndIncrement()));
                if (thread.getPriority() != Thread.MAX_PRIORITY) {
                    thread.setPriority(Thread.MAX_PRIORITY);
                }
                return thread;
            }
        });
    }

    public static TrackerExecutor getInstance() {
        return InstanceHolder.instance;
    }

    public <V> Future<V> submit(Callable<V> callable) {
        if (!running) {
            SensitiveLogger.debug(TAG, "thread had stop");
            // Callers must handle a null Future while stopped.
            return null;
        }
        return executor.submit(callable);
    }

    public void execute(Runnable runnable) {
        if (!running) {
            SensitiveLogger.debug(TAG, "thread had stop");
            return;
        }
        executor.execute(runnable);
    }

    public void resume() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
