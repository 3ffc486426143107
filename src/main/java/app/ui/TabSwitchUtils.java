/*
 * Animates a ViewPager2 to a target page by fake-dragging it for 50 ms while a ValueAnimator runs,
 * then selects the matching tab. One static animator is shared across calls, and cancelAnimation
 * ends it early, which still runs the end listener.
 */
package app.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.widget.tabs.VTabLayout;

public final class TabSwitchUtils {

    private static ValueAnimator animator;

    public static void cancelAnimation() {
        if (animator != null) {
            animator.end();
        }
    }

    private static void updateFakeDrag(final int[] prev, ViewPager2 vp, ValueAnimator value) {
        int currentValue = (int) value.getAnimatedValue();
        // Only the change since the last frame is dragged. It is negated because dragging left
        // moves toward higher pages: values 0, 400 and 1080 drag by -400 and then -680.
        float currentPxToDrag = currentValue - prev[0];
        vp.fakeDragBy(-currentPxToDrag);
        prev[0] = currentValue;
    }

    public static void animateTabSwitch(int targetIndex, final ViewPager2 viewPager, final VTabLayout vTabLayout) {
        if (viewPager == null) return;
        // The end value is the pixel distance to the target: width 1080, current page 1 and target
        // 3 give 0 to 2160, while a lower target gives a negative end.
        animator = ValueAnimator.ofInt(0, viewPager.getWidth() * (targetIndex - viewPager.getCurrentItem()));
        final int[] prev = {0};
        animator.addUpdateListener(value -> updateFakeDrag(prev, viewPager, value));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                vTabLayout.setSelectTab(targetIndex);
                viewPager.endFakeDrag();
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                viewPager.beginFakeDrag();
            }
        });
        animator.setDuration(50);
        animator.start();
    }
}
