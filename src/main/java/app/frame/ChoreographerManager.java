/*
 * Drives per-frame callbacks from the Android Choreographer. Adding a callback starts the driver
 * if it is not running, and the driver posts a one-shot Choreographer frame callback. Each frame
 * runs every registered callback with the current uptime in milliseconds, then reposts while
 * callbacks remain or stops once the list is empty. The manager and driver are process-wide
 * statics, and the driver is bound to the Choreographer of the thread that first calls getDriver.
 */
package app.frame;

import android.annotation.TargetApi;
import android.os.SystemClock;
import android.view.Choreographer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理Choreographer帧回调
 */

public class ChoreographerManager {
    private static volatile ChoreographerManager sInstance = null;
    private static FrameDriver sDriver = null;

    public static final ThreadLocal<ChoreographerManager> threadInstances =
            new ThreadLocal<ChoreographerManager>();

    /**
     * Copy-on-write, so callbacks can add or remove themselves during doFrame without breaking the
     * loop; addFrameCallback keeps duplicates out.
     */
    public final CopyOnWriteArrayList<FrameCallback> callbacks =
            new CopyOnWriteArrayList<FrameCallback>();


    public static FrameDriver getDriver() {
        if (sDriver == null) {
            sDriver = ChoreographerDriver.create();
        }
        return sDriver;
    }

    private static class ChoreographerDriver extends FrameDriver {
        private final Choreographer choreographer;
        private final Choreographer.FrameCallback frameCallback;

        @TargetApi(16)
        public ChoreographerDriver(Choreographer choreographer) {
            this.choreographer = choreographer;
            this.frameCallback = frameTimeNanos -> onFrame(frameTimeNanos);
        }

        public static FrameDriver create() {
            return new ChoreographerDriver(Choreographer.getInstance());
        }

        private static void onFrame(long frameTimeNanos) {
            // Callbacks receive uptime in milliseconds from SystemClock; the Choreographer's own
            // frameTimeNanos is not passed on.
            final long frameTimeMillis = SystemClock.uptimeMillis();
            ChoreographerManager.getInstance().doFrame(frameTimeMillis);
            // A Choreographer frame callback fires once per post, so the driver must repost it
            // each frame to keep running.
            if (ChoreographerManager.getInstance().callbacks.size() > 0) {
                getDriver().start();
            } else {
                getDriver().stop();
            }
        }

        @Override
        public void start() {
            modelstats = true;
            choreographer.postFrameCallback(frameCallback);

        }

        @Override
        public void stop() {
            modelstats = false;
            choreographer.removeFrameCallback(frameCallback);
        }
    }

    public abstract static class FrameDriver {
        /**
         * True between start and stop; addFrameCallback reads it so it does not post a second
         * frame callback while one is pending.
         */
        protected boolean modelstats = false;

        public abstract void start();

        public abstract void stop();
    }

    public interface FrameCallback {
        public void doAnimationFrame(long frameTimeNanos);
    }

    public static ChoreographerManager getInstance() {
        if (sInstance == null) {
            synchronized (ChoreographerManager.class) {
                if (sInstance == null) {
                    sInstance = new ChoreographerManager();
                }
            }
        }
        return sInstance;
    }


    public boolean addFrameCallback(FrameCallback callback) {
        final boolean added =
                !callbacks.contains(callback) ? callbacks.add(callback) : false;
        // Starts the driver even when the callback was a duplicate, as long as the driver is not
        // already running.
        if (!getDriver().modelstats) {
            logging.Logger.log("ChoreographerManager", "addFrameCallback");
            getDriver().start();
        }
        return added;
    }

    public void doFrame(long frameTimeMillis) {
        for (int i = 0; i < callbacks.size(); i++) {
            FrameCallback callback = callbacks.get(i);
            if (callback != null) {
                callback.doAnimationFrame(frameTimeMillis);
            }
        }
    }

    public boolean removeFrameCallback(FrameCallback callback) {
        final boolean removed = callbacks.remove(callback);
        if (callbacks.size() <= 0) {
            getDriver().stop();
        }
        return removed;
    }
}
