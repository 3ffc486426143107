/*
 * Runs a two-phase loading effect over a configured character range of a weakly held TextView.
 * start() rewraps the text as a spannable and runs a timed color transition over the range. When
 * that ends, and after layout, EffectStarter begins the looping moving effect driven by
 * EffectCallback. setCallback() raises restartRequested, so the next loop update switches to a 100
 * ms pulse whose end calls finish(). state, callback, restartRequested and animator are package
 * fields that EffectStarter and EffectCallback read and write.
 */
package teltano.effect;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.VResUtils;
import com.torviria.widget.teltano.R;
import com.torviria.widget.teltano.effect.ColorTransitionEffect;
import com.torviria.widget.teltano.effect.MoveTextEffect;

import callback.LoadingFinishCallback;
import params.TextLoadingParams;
import scheduler.EffectScheduler;
import scheduler.SchedulerListener;
import scheduler.TimedEffectScheduler;
import textlayout.LayoutWaiter;

import java.lang.ref.WeakReference;

public class LoadingEffectTask {

    final WeakReference<TextView> viewRef;
    final TextLoadingParams config;
    /**
     * Holds whichever scheduler is current: first the color transition, then the looping one once
     * EffectStarter replaces it. finish() stops whichever is held.
     */
    EffectScheduler<Float> animator;
    // 1: 运行中，2: 已结束
    int state = 1;
    private float progress = -1;
    LoadingFinishCallback callback;
    /**
     * Set by setCallback() and never reset here. EffectCallback sets state 2 before starting the
     * pulse, so the flag acts only once.
     */
    boolean restartRequested = false;

    public LoadingEffectTask(TextLoadingParams config, TextView view) {
        this.viewRef = new WeakReference<>(view);
        this.config = config;
    }

    /**
     * Applies values from 1 to 2 linearly over 100 ms, then applies -1 and finishes. A cancel does
     * neither.
     */
    final void startPulse(Spannable spannable, MoveTextEffect moveTextEffectParams) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 2f);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                moveTextEffectParams.apply(spannable, value);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                moveTextEffectParams.apply(spannable, -1f);
                LoadingEffectTask.this.finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }


    private void startLoadingAnimation(Spannable spannable,
                                       int[] window,
                                       Runnable onComplete) {
        TextView view = viewRef.get();
        if (view == null) return;
        int colorValue = config.getTextColor();
        // The configured color is swapped for the default resource color only when theme color is
        // on and the value is exactly 0x4D000000.
        if (config.isUseThemeColor() && (colorValue == 0x4D000000)) {
            colorValue = VResUtils.getColor(view.getContext(), R.color.loading_default_text_color);
        }
        final ColorTransitionEffect colorEffect = new ColorTransitionEffect(view.getTextColors().getDefaultColor(), window, colorValue);
        animator = new TimedEffectScheduler(
                colorEffect.getDuration()
        );
        animator.setListener(new SchedulerListener<Float>() {
            @Override
            public void onEnd() {
                View v = viewRef.get();
                if (v == null) return;
                colorEffect.remove(spannable);
                // After finish() the looping phase is skipped. Otherwise it is deferred until
                // layout so that EffectStarter can read the view's layout for line spans.
                if (state != 2) {
                    LayoutWaiter.runAfterLayout(((TextView) v), onComplete);
                }
            }

            @Override
            public void onUpdate(Float value) {
                View v = viewRef.get();
                if (v == null) return;
                colorEffect.apply(spannable, value);
                v.invalidate();
            }
        });
        animator.start();
    }

    public void start() {
        TextView v = viewRef.get();
        if (v != null) {
            CharSequence text = v.getText(); // 重新包装为 Spannable，以便 setSpan
            SpannableStringBuilder builder = new SpannableStringBuilder().append(text);
            v.setText(builder, TextView.BufferType.SPANNABLE);
            // The text is read back from the view so spans land on the buffer it displays rather
            // than on the builder.
            Spannable spannable = (Spannable) v.getText();
            int[] window = config.getRange();

            // The same range array serves both the transition and the looping phase.
            startLoadingAnimation(spannable, window, new EffectStarter(this, v, window, spannable));
        }
    }


    /**
     * Expects animator to have been set by start(). Callbacks compare state against 2 to stop
     * their work.
     */
    public void finish() {
        state = 2;
        animator.stop();
    }

    public void setCallback(LoadingFinishCallback callback) {
        // Ignored once finished. Otherwise the looping update reacts to the flag, and
        // EffectCallback.onEnd delivers to this callback.
        if (state == 2) {
            return;
        }
        restartRequested = true;
        this.callback = callback;
    }
}
