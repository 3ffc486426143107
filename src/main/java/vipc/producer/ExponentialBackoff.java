/*
 * Posts a retry Runnable to a Handler with growing, jittered delays. start resets the count and
 * posts after the initial delay. Each later failure goes through notifyFailed, which raises the
 * count and reposts, while callers check isInRange first to decide whether to retry at all. stop
 * cancels the pending post, and recycle drops the handler and task, so start, stop and
 * notifyFailed must not follow it.
 */
package vipc.producer;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public class ExponentialBackoff {
    private static final long DEFAULT_INITIAL_DELAY = TimeUnit.SECONDS.toMillis(5); // 默认5s
    private static final long DEFAULT_MAX_DELAY_MINUTES = TimeUnit.MINUTES.toMillis(5); // 默认5min

    private static final long DEFAULT_DELAY = DEFAULT_INITIAL_DELAY;

    public static final long MAX_DELAY = TimeUnit.MINUTES.toMillis(60); // 默认60min

    private final long mInitialDelay;
    private final long mMaxDelay;
    private final int mMultiplier;
    /**
     * 最大重试次数
     */
    private final int mMaximumBackoffs;
    /**
     * 当前重试次数
     */
    private int mRetryCounter = 0;
    private long mCurrentDelay;
    private Handler handler;
    private Runnable retryTask;

    public ExponentialBackoff(long initialDelay, long maxDelay, int multiplier, int maximumBackoffs, @NonNull Handler handler, @NonNull Runnable retryTask) {
        mInitialDelay = initialDelay;
        mMaxDelay = maxDelay;
        mMultiplier = multiplier;
        this.handler = handler;
        this.retryTask = retryTask;
        mMaximumBackoffs = maximumBackoffs;
    }

    /**
     * The delay argument becomes the cap on each wait, not the first wait, which is always 5 s; a
     * maximumBackoffs of -2 lets isInRange accept any count.
     */
    public static ExponentialBackoff create(@NonNull Handler handler, @NonNull Runnable retryTask, long delay, int maximumBackoffs) {
        return new ExponentialBackoff(DEFAULT_INITIAL_DELAY, delay, 2, maximumBackoffs, handler, retryTask);
    }

    public boolean isInRange() {
        VipcLog.debug("ExponentialBackoff", "isInRange: mRetryCounter=" + mRetryCounter + ",mMaximumBackoffs=" + mMaximumBackoffs);
        boolean ret = mRetryCounter < mMaximumBackoffs || mMaximumBackoffs == -2;
        VipcLog.debug("ExponentialBackoff", "isInRange:" + ret);
        return ret;
    }

    public void notifyFailed() {
        mRetryCounter++;

        // With a 5 s initial delay, multiplier 2 and a 60 s cap, failures 1 to 4 give 10 s, 20 s,
        // 40 s, then 80 s cut to 60 s, before jitter.
        long delay = Math.min(mMaxDelay, (long) (mInitialDelay * Math.pow(mMultiplier, mRetryCounter)));

        // Introduce jitter: the wait is spread between [delay / 2, delay].
        mCurrentDelay = (long) ((Math.random() + 1) / 2.0 * delay);
        VipcLog.debug("ExponentialBackoff", "notifyFailed: delay=" + mCurrentDelay);
        // Removing any pending post first means this object never has the task queued twice.
        handler.removeCallbacks(retryTask);
        handler.postDelayed(retryTask, mCurrentDelay);
    }

    public void recycle() {
        VipcLog.debug("ExponentialBackoff", "recycle");
        if (retryTask != null) {
            retryTask = null;
        }
        if (handler != null) {
            handler = null;
        }
    }

    public void start() {
        mRetryCounter = 0;
        mCurrentDelay = mInitialDelay;
        handler.removeCallbacks(retryTask);
        VipcLog.debug("ExponentialBackoff", "start: delay=" + mCurrentDelay);
        handler.postDelayed(retryTask, mCurrentDelay);
    }

    public void stop() {
        VipcLog.debug("ExponentialBackoff", "stop");
        mRetryCounter = 0;
        handler.removeCallbacks(retryTask);
    }
}
