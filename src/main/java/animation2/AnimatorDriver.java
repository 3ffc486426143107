/*
 * Drives a ValueAnimator from 0 to 1 and feeds values mapped onto the caller's start-to-end range
 * into an AnimationListener. Each start call builds a fresh AnimationCallbackState, which provides
 * the one-shot start and end and the timed fallback end. The animator's start, cancel and end
 * events are routed into that state. release cancels the animator and releases the state.
 */
package animation2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

import app.util2.VLogUtils2;
import com.vivo.rxui.view.base.AnimationListener;

/**
 * 属性动画适配
 */
public class AnimatorDriver {
    private final String tag = "AnimateAdapter";
    private AnimationCallbackState callbackState;
    private ValueAnimator animator;

    /**
     * Maps linearly from the input range to the output range. For example, number 0.25 with input
     * 0..1 and output 10..30 gives 0.25 × 20 + 10 = 15. An empty input range returns 0.
     */
    public static double mapRange(double number, double inMin, double inMax, double outMin, double outMax) {
        double inRange = inMax - inMin;
        double outRange = outMax - outMin;
        if (inRange == 0) {
            return 0;
        }
        return (number - inMin) / inRange * outRange + outMin;
    }

    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        if (callbackState != null) {
            callbackState.release();
        }
    }

    /**
     * @param start    开始值
     * @param end      结束值
     * @param duration 执行时长
     */
    public void start(float start, float end, TimeInterpolator interpolator, int duration, AnimationListener listener) {
        // The cancel happens before callbackState is replaced, so the old animator's listeners
        // still see the previous state and end it.
        if (animator != null) {
            animator.cancel();
        }
        // The animator always runs 0 to 1; start and end are applied in the update listener.
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        // Removes the previous state's pending fallback end before it is replaced.
        if (callbackState != null) {
            callbackState.clearCallbacks();
        }

        callbackState = new AnimationCallbackState(listener, duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // When start equals end, the raw fraction is passed instead. For example, start =
                // end = 5 reports 0.5 at the halfway point, not 5.
                float progress = start - end == 0 ?
                        (valueAnimator.getAnimatedFraction())
                        : (float) mapRange(valueAnimator.getAnimatedFraction(), 0.0, 1.0, start, end);
                callbackState.updateAnimation(progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                VLogUtils2.debugIfEnabled(tag, "onAnimationStart");
                callbackState.startAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                VLogUtils2.debugIfEnabled(tag, "onAnimationCancel");
                callbackState.endAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                VLogUtils2.debugIfEnabled(tag, "onAnimationEnd");
                // Clearing the field means a later release or start finds no animator to cancel.
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
                callbackState.endAnimation();
            }
        });

        VLogUtils2.debug(tag, "doValueAnimator start : " + start + " end : " + end + ",duration:" + duration);
        animator.start();
    }
}
