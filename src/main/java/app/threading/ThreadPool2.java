/*
 * Provides one shared executor that starts threads on demand and logs each task failure, including
 * failures captured inside futures. getInstance creates it lazily with double-checked locking.
 * afterExecute inspects each finished task before logging.
 */
package app.threading;

import daltetra.util.DalteTraLog;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool2 extends ThreadPoolExecutor {
    private static volatile ThreadPool2 sInstance = null;

    private ThreadPool2() {
        // Core size 0 with a SynchronousQueue hands each task straight to an idle thread or a new
        // one, up to 64. Idle threads end after 30 seconds. With the default handler, a task
        // arriving while all 64 are busy is rejected with RejectedExecutionException.
        super(0, 64, 30L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new DefaultThreadFactory());
    }

    public static ThreadPool2 getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPool2.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPool2();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Tasks from submit are futures that capture their exception, so t arrives null. Calling
        // get on the already finished future yields the cause, or the cancellation, for logging.
        if (null == t && r instanceof Future) {
            try {
                ((Future<?>) r).get();
            } catch (CancellationException ce) {
                t = ce;
            } catch (ExecutionException ee) {
                t = ee.getCause();
            } catch (InterruptedException ie) {
                // reset interrupt flag
                Thread.currentThread().interrupt();
            }
        }
        if (t != null) {
            DalteTraLog.warnTagged("DefaultThreadCachePool", "Running Thread happen exception ! "
                    + "Thread [" + Thread.currentThread().getName() + "] "
                    + "msg--[" + t.getMessage() + "]");
        }
    }

    @Override
    public void execute(Runnable command) {
        super.execute(command);
    }
}
