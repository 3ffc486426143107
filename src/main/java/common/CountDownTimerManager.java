package common;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

/**
 * One shared countdown (the detail page follows an offline conversion with it): start() runs it
 * for {@link #DURATION_MS}, ticking every {@link #INTERVAL_MS}; the callback set last hears the
 * ticks and the end. start() while it runs starts it over; stop() cancels it.
 */
public final class CountDownTimerManager {
    public static final long DURATION_MS = 60_000L;
    public static final long INTERVAL_MS = 1_000L;

    /** Hears the countdown. */
    public interface CountDownCallback {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private static final CountDownTimerManager INSTANCE = new CountDownTimerManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CountDownTimer timer;
    private volatile CountDownCallback callback;

    private CountDownTimerManager() {
    }

    public static CountDownTimerManager getInstance() {
        return INSTANCE;
    }

    public void setCallback(CountDownCallback callback) {
        this.callback = callback;
    }

    /** Starts the countdown on the main thread, cancelling a running one first. */
    public void start() {
        mainHandler.post(() -> {
            cancelTimer();
            timer = new CountDownTimer(DURATION_MS, INTERVAL_MS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    CountDownCallback cb = callback;
                    if (cb != null) {
                        cb.onTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    timer = null;
                    CountDownCallback cb = callback;
                    if (cb != null) {
                        cb.onFinish();
                    }
                }
            };
            timer.start();
        });
    }

    /** Cancels the countdown; its callback hears nothing more until the next start(). */
    public void stop() {
        mainHandler.post(this::cancelTimer);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
