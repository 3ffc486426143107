package animation2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page slides in from (or out to) the side given by the gravity, over the share of its width
 * that the range covers (0.3: a third of the way, as the page underneath moves aside).
 */
public class SlideTransition extends Visibility {

    private final int gravity;
    private final ValueRange range;

    public SlideTransition(int gravity, ValueRange range, long duration) {
        this.gravity = gravity;
        this.range = range;
        setDuration(duration);
        if (range != null && range.getInterpolator() != null) {
            setInterpolator(range.getInterpolator());
        }
    }

    private float offset(View view) {
        float share = range != null ? range.getRange() : 1f;
        float sign = (gravity == Gravity.LEFT || gravity == Gravity.START) ? -1f : 1f;
        return sign * share * view.getWidth();
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, offset(view), 0f);
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, offset(view));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationX(0f);
            }
        });
        return animator;
    }
}
