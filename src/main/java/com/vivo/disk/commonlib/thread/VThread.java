/*
 * Offers two execution paths. The first gives each named type its own background Looper thread
 * with a handler that is created on first use and kept until removeType quits it. The second is a
 * shared, unbounded thread pool for work with no ordering guarantee. run posts to a type's queue
 * in order. runAlone tags the Runnable with a message code and first removes pending messages
 * carrying that code.
 */
package com.vivo.disk.commonlib.thread;

import android.os.Handler;
import android.os.Message;

import com.vivo.disk.commonlib.StringBuilderFactory;
import com.vivo.disk.um.uploadlib.util.UmLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * manage multi-HandlerThreads. get handler by type, postDelayed
 * <p>
 * 管理多HandlerThread。每个type独立HandlerThread，支持延期，支持独立消息检查
 */
public class VThread {
    private static final String TAG = "VThread";
    private final ConcurrentHashMap<String, AutoFinishHandler> mWorkHandlers = new ConcurrentHashMap<>();
    public static final int MSG_CHECK_NUM = 1;
    public static final int DOWNLOAD_I_MANAGE = 2;

    public void run(Runnable r, String type) {
        get(type).post(r);
    }

    /**
     * Only queued, not-yet-started messages with the same code on this type's handler are removed.
     * Example: three rapid runAlone calls with MSG_CHECK_NUM while the thread is busy leave just
     * the third to run.
     */
    public void runAlone(Runnable r, String type, int msg) {
        Handler h = get(type);
        h.removeMessages(msg);
        Message m = Message.obtain(h, r);//用msg绑定runnable
        m.what = msg;
        m.sendToTarget();//第一个立刻执行
    }

    public void run(Runnable r, String type, long delay) {
        get(type).postDelayed(r, delay);
    }

    /**
     * Same replacement rule, but the surviving Runnable runs after delay milliseconds.
     */
    public void runAlone(Runnable r, String type, int msg, long delay) {
        Handler h = get(type);
        h.removeMessages(msg);
        Message m = Message.obtain(h, r);//用msg绑定runnable
        m.what = msg;
        h.sendMessageDelayed(m, delay);
    }

    /**
     * default static threads
     * 普通的静态线程
     */
    private static final int CORE_POOL_SIZE = 5;

    /**
     * With a SynchronousQueue nothing waits in a queue. Each task goes to an idle thread or starts
     * a new one, so the thread count has no practical cap.
     */
    private static final int MAXIMUM_POOL_SIZE = Integer.MAX_VALUE;

    private static final int KEEP_ALIVE_SECONDS = 10;
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {
            // Threads are named "upload_task #1", "#2", and so on, with numbers rising for the
            // pool's lifetime.
            return new BackgroundThread(runnable, StringBuilderFactory.newStringBuilder("upload_task #").append(mCount.getAndIncrement()).toString());
        }
    };
    private final ExecutorService mExcuter;

    /**
     * normal execute
     * 普通执行，尽可能快速执行，不保证顺序
     *
     * @param run Runnable
     */
    public void runOnNormal(Runnable run) {
        this.mExcuter.execute(run);
    }

    private VThread() {
        SynchronousQueue<Runnable> sPoolWorkQueue = new SynchronousQueue<>();
        // Idle threads beyond five end after 10 seconds. With allowCoreThreadTimeOut, the five
        // core threads do as well.
        ThreadPoolExecutor excuter = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
        // Let idle core threads time out after the keep-alive as well.
        excuter.allowCoreThreadTimeOut(true);
        this.mExcuter = excuter;
    }

    /**
     * Synchronized so two first calls for one type cannot start two threads. The handler is built
     * on the new thread's looper, so posted work runs on that thread.
     */
    private synchronized Handler get(String type) {
        AutoFinishHandler handler = mWorkHandlers.get(type);
        if (handler == null) {
            UmLog.d(TAG, "create handler of " + type);
            BackgroundHandlerThread videoUpload = new BackgroundHandlerThread(type);
            videoUpload.start();
            //这里Handler是BackgroundHandlerThread的，因为是BackgroundHandlerThread的looper
            handler = new AutoFinishHandler(type, videoUpload.getLooper());
            mWorkHandlers.put(type, handler);
        }

        return handler;
    }

    private static VThread sInstance;

    public synchronized static VThread getInstance() {
        if (sInstance == null) {
            sInstance = new VThread();
        }
        return sInstance;
    }

    public ExecutorService getExcuter() {
        return mExcuter;
    }

    /**
     * Looper.quit discards pending messages on that thread. A later get(type) creates a fresh
     * thread and handler.
     */
    public synchronized void removeType(String type) {
        Handler handler = mWorkHandlers.remove(type);
        if (handler != null && handler.getLooper() != null) {
            handler.getLooper().quit();
        }
    }
}
