/*
 * Lazily creates one shared Handler bound to a background looper thread obtained from
 * HandlerThreadFactory.
 */
package app.thread;

import android.os.Handler;

import app.util2.VLogUtils2;

public class WorkerHandler {

    private static volatile Handler sHandler;
    private static int threadIndex;


    public static Handler getHandler() {
        if (sHandler == null) {
            // Double-checked locking: the volatile field makes the finished handler visible to
            // threads that skip the lock. threadIndex is never assigned, so the tag is
            // "WorkerThread_0".
            synchronized (WorkerHandler.class) {
                if (sHandler == null) {
                    sHandler = new Handler(HandlerThreadFactory.makeHandlerThread("WorkerThread_" + threadIndex, 10).getLooper());
                    VLogUtils2.debug("WorkerThread", "getHandler: sHandler = " + sHandler.hashCode());
                }
            }
        }
        return sHandler;
    }


}
