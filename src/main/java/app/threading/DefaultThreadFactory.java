/*
 * Creates named pool threads in one thread group with normal priority, a chosen daemon flag and an
 * uncaught-exception handler that only logs the failure. Each factory has its own name prefix, and
 * the no-argument form builds one that includes a pool number.
 */
package app.threading;

import daltetra.util.DalteTraLog;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义线程工厂<br/>
 */
public class DefaultThreadFactory implements ThreadFactory {
    /**
     * Both counters are static, so numbers run across all factories: two default factories are
     * No.1 and No.2, and their threads share one thread sequence.
     */
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private static final AtomicInteger threadNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;
    private final boolean daemon;

    public DefaultThreadFactory(String namePrefix, boolean daemon) {
        SecurityManager s = System.getSecurityManager();
        // Uses the security manager's thread group when one is installed, otherwise the creating
        // thread's group.
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }

    public DefaultThreadFactory() {
        this("SDK Thread pool No." + poolNumber.getAndIncrement() + ", thread No.", false);
    }

    @Override
    public Thread newThread(Runnable r) {
        // Example: if no factory has made a thread yet, the first default factory's first thread
        // is named "SDK Thread pool No.1, thread No.1".
        String threadName = namePrefix + threadNumber.getAndIncrement();
        // Stack size 0 leaves the choice to the runtime.
        Thread t = new Thread(group, r, threadName, 0);
        t.setDaemon(daemon);
        // A new thread inherits its creator's priority, so it is reset to normal here.
        if (t.getPriority() != Thread.NORM_PRIORITY) {
            t.setPriority(Thread.NORM_PRIORITY);
        }
        DalteTraLog.debugTagged("DefaultThreadFactory", "Thread Pool create a new thread, name is [" + threadName + "]");

        // 线程未捕获的异常只记录日志
        t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                DalteTraLog.warnTagged("DefaultThreadFactory", "Running thread uncaughtException! "
                        + "Thread [" + thread.getName() + "], because [" + ex.getMessage() + "]");
            }
        });
        return t;
    }
}
