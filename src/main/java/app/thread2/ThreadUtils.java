/*
 * Gives app-wide access to two Handler-backed threads, the main looper and one background
 * HandlerThread, with post and postDelayed shortcuts for each. Both handlers sit in a holder class
 * that the JVM initializes on first use of either getter. Building the work handler starts the
 * WorkThread singleton through getWorkLooper.
 */
package app.thread2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    public static class HandlerHolder {
        public static final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Creating this handler triggers WorkThread's class initialization, which starts the
         * thread; getLooper then waits until that thread has prepared its looper.
         */
        public static final Handler workHandler = new Handler(getWorkLooper());
    }

    private static final ExecutorService cachedExecutor = Executors.newCachedThreadPool();

    public static final class WorkThread extends HandlerThread {

        private static final WorkThread instance = new WorkThread();

        private WorkThread() {
            // Runs at background priority, so work posted here yields to foreground threads.
            super("WorkThread", Process.THREAD_PRIORITY_BACKGROUND);
            start();
        }

        public static WorkThread getInstance() {
            return instance;
        }
    }

    public static Handler getMainHandler() {
        return HandlerHolder.mainHandler;
    }

    public static Handler getWorkHandler() {
        return HandlerHolder.workHandler;
    }

    public static Looper getWorkLooper() {
        return WorkThread.getInstance().getLooper();
    }

    public static void postWorkDelayed(Runnable runnable, long delayMillis) {
        getWorkHandler().postDelayed(runnable, delayMillis);
    }

    public static void postMainDelayed(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    public static void postMain(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void postWork(Runnable runnable) {
        getWorkHandler().post(runnable);
    }
}
