/*
 * One-shot effect clock: a 0-to-1 float animator run once over duration milliseconds, after which
 * the base scheduler dispatches its single end.
 */
package scheduler;

import android.animation.ValueAnimator;

/** Runs once over a duration (ms), handing out the progress 0..1. */
public class TimedEffectScheduler extends EffectScheduler<Float> {

    private final long duration;

    public TimedEffectScheduler(long duration) {
        // Negative durations become 0, and a zero-length animator jumps straight to its end value.
        this.duration = Math.max(0, duration);
    }

    public long getDuration() {
        return duration;
    }

    @Override
    protected ValueAnimator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        return animator;
    }

    @Override
    protected Float valueOf(ValueAnimator animator) {
        return (Float) animator.getAnimatedValue();
    }
}
