package scheduler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Drives a text effect frame by frame on the UI thread's animation clock: the listener gets a
 * value each frame and onEnd once, when the run is over or stop() ends it early.
 */
public abstract class EffectScheduler<T> {

    private SchedulerListener<T> listener;
    private ValueAnimator animator;
    private boolean started;
    private boolean ended;
    private boolean stopRequested;

    public void setListener(SchedulerListener<T> listener) {
        this.listener = listener;
    }

    /** The animator that times the run (linearly over its duration, repeating if it says so). */
    protected abstract ValueAnimator createAnimator();

    /** The value a frame hands to the listener. */
    protected abstract T valueOf(ValueAnimator animator);

    public void start() {
        if (started && !ended) {
            return;
        }
        started = true;
        ended = false;
        stopRequested = false;
        startCycle();
    }

    private void startCycle() {
        final ValueAnimator cycle = createAnimator();
        cycle.setInterpolator(new LinearInterpolator());
        cycle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!ended && !stopRequested && listener != null) {
                    listener.onUpdate(valueOf(animation));
                }
            }
        });
        cycle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dispatchEnd();
            }
        });
        animator = cycle;
        cycle.start();
    }

    /** Ends the run now; the listener hears onEnd (once). */
    public void stop() {
        stopRequested = true;
        ValueAnimator running = animator;
        if (running != null && running.isStarted()) {
            running.cancel();
        } else {
            dispatchEnd();
        }
    }

    public boolean isRunning() {
        return started && !ended && !stopRequested;
    }

    private void dispatchEnd() {
        if (ended) {
            return;
        }
        ended = true;
        if (listener != null) {
            listener.onEnd();
        }
    }
}
