/*
 * Endless effect clock: a 0-to-1 float animator over period milliseconds that restarts at 0 after
 * each period, so frames keep coming until stop() cancels it.
 */
package scheduler;

import android.animation.ValueAnimator;

/** Loops over a period (ms) until stopped, handing out the progress 0..1 within the period. */
public class InfinityEffectScheduler extends EffectScheduler<Float> {

    private final long period;

    public InfinityEffectScheduler(long period) {
        // Clamped to at least 1 ms, so a zero or negative period still gives a finite cycle; e.g.
        // 0 becomes 1.
        this.period = Math.max(1, period);
    }

    @Override
    protected ValueAnimator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(period);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        return animator;
    }

    @Override
    protected Float valueOf(ValueAnimator animator) {
        return (Float) animator.getAnimatedValue();
    }
}
