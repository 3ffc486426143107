/*
 * Keeps four lazily created thread pools on a process-wide singleton: a cached pool, a fixed pool
 * of 10, a non-core pool and a single-thread pool, each with named threads. Callers either submit
 * a plain Runnable or wrap a WorkerCallback in CallbackRunnable. CallbackRunnable runs call() on
 * the pool thread and then posts onResult to the UI thread. The post goes through a still-live
 * Activity, a caller's Handler, or a main-looper Handler. Each pool is created on first use by its
 * getter and reused for the life of the singleton.
 */
package com.vivo.recordbase.core.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolUtil {
    private ExecutorService cachedExecutor;
    private ExecutorService coreExecutor;
    private ExecutorService nonCoreExecutor;
    private ExecutorService singleExecutor;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and the JVM's
     * class initialization runs that once.
     */
    private static class InstanceHolder {
        private static final ThreadPoolUtil INSTANCE = new ThreadPoolUtil();
    }

    /**
     * call() runs on a pool thread; its return value is handed to onResult on the UI thread.
     */
    public static abstract class WorkerCallback<T> {
        @WorkerThread
        protected abstract T call();

        @UiThread
        protected abstract void onResult(T result);
    }

    public static class CallbackRunnable implements Runnable {
        private WorkerCallback mCallback;
        private Handler mHandler;
        private WeakReference<Activity> activityWeakReference;

        /**
         * The Activity is held weakly and no Handler is set. If the Activity has been collected by
         * delivery time, the result is dropped and onResult never runs.
         */
        public CallbackRunnable(WorkerCallback callback, Activity activity) {
            this.mCallback = callback;
            this.activityWeakReference = new WeakReference<>(activity);
        }

        /**
         * A null handler here means the result is never delivered.
         */
        public CallbackRunnable(WorkerCallback callback, Handler handler) {
            this.mCallback = callback;
            this.mHandler = handler;
        }

        public CallbackRunnable(WorkerCallback callback) {
            this.mCallback = callback;
            this.mHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void run() {
            // If call() throws, the error is logged and onResult still runs, with null.
            Object result = null;
            if (this.mCallback != null) {
                try {
                    result = this.mCallback.call();
                } catch (Exception e) {
                    RecorderLog.logError("ThreadPoolUtil", "ThreadPoolUtils CallableWrapper Exception： " + e.toString());
                }
            }
            final Object r1 = result;
            Runnable runnableTask = () -> {
                CallbackRunnable.this.deliverResult(r1);
            };
            postToUi(runnableTask);
        }

        private void deliverResult(Object result) {
            if (this.mCallback != null) {
                this.mCallback.onResult(result);
            }
        }

        private void postToUi(Runnable runnableTask) {
            Activity activity = this.activityWeakReference == null ? null : (Activity) this.activityWeakReference.get();
            if (activity != null) {
                activity.runOnUiThread(runnableTask);
            } else if (this.mHandler != null) {
                this.mHandler.post(runnableTask);
            }
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String namePrefix;
        /**
         * Starts at 1, so threads are named like "SRThread-Core-1", "SRThread-Core-2".
         */
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        NamedThreadFactory(String name) {
            this.namePrefix = name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, this.namePrefix + "-" + this.threadCounter.getAndIncrement());
        }
    }

    public static ThreadPoolUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ThreadPoolUtil() {
    }

    private ExecutorService getSingleExecutor(){
        if (this.singleExecutor == null) {
            // One thread with an unbounded queue runs tasks one at a time in submission order.
            // Because the queue never fills, DiscardPolicy only drops work once the pool is shut
            // down.
            this.singleExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new NamedThreadFactory("SRThread-Single"), new ThreadPoolExecutor.DiscardPolicy());
        }
        return this.singleExecutor;
    }

    public void executeOnCachedThread(Runnable r) {
        getCachedExecutor().execute(r);
    }

    public void executeOnCoreWithActivity(WorkerCallback callback, Activity activity) {
        getCoreExecutor().execute(new CallbackRunnable(callback, activity));
    }

    public void executeOnCoreWithHandler(WorkerCallback callback, Handler handler) {
        getCoreExecutor().execute(new CallbackRunnable(callback, handler));
    }

    public void executeOnCoreThread(Runnable r) {
        getCoreExecutor().execute(r);
    }

    public void executeOnNonCoreWithCallback(WorkerCallback callback) {
        getNonCoreExecutor().execute(new CallbackRunnable(callback));
    }

    public void executeOnNonCoreWithActivity(WorkerCallback callback, Activity activity) {
        getNonCoreExecutor().execute(new CallbackRunnable(callback, activity));
    }

    public void executeOnNonCoreThread(Runnable r) {
        getNonCoreExecutor().execute(r);
    }

    public ExecutorService getCachedExecutor() {
        if (this.cachedExecutor == null) {
            // With no core threads and a SynchronousQueue, each task goes to an idle thread or a
            // new one. Idle threads end after one second, and the thread count has no practical
            // cap.
            this.cachedExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 1, TimeUnit.SECONDS, new SynchronousQueue(), new NamedThreadFactory("SRThread-Cached"));
        }
        return this.cachedExecutor;
    }

    public ExecutorService getCoreExecutor() {
        if (this.coreExecutor == null) {
            // Core and maximum are both 10, and core threads are not allowed to time out, so the
            // one-second keep-alive has no effect. Extra tasks wait in the unbounded queue.
            this.coreExecutor = new ThreadPoolExecutor(10, 10, 1, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory("SRThread-Core"), new ThreadPoolExecutor.DiscardPolicy());
        }
        return this.coreExecutor;
    }

    public ExecutorService getNonCoreExecutor() {
        if (this.nonCoreExecutor == null) {
            // Threads beyond the 5 core threads are only added when the queue refuses a task,
            // which an unbounded queue does not do. So at most 5 tasks run at once.
            this.nonCoreExecutor = new ThreadPoolExecutor(5, 10, 1, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory("SRThread-NonCore"), new ThreadPoolExecutor.DiscardPolicy());
        }
        return this.nonCoreExecutor;
    }

    /**
     * Results are posted through a main-looper Handler, so both call() and onResult follow
     * submission order.
     */
    public void executeSingleWithCallback(WorkerCallback callback) {
        CallbackRunnable wrapper = new CallbackRunnable(callback);
        getSingleExecutor().execute(wrapper);
    }

}
