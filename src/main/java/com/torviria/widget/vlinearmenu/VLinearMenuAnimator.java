/*
 * Slides a VLinearMenuView's item container vertically to show or hide the menu. animateMenu
 * stores the slide distance, builds two 400 ms ValueAnimators once, and starts one of them with
 * "alpha" and "animatePercent" value holders. If the opposite animator is still running, the new
 * one starts from that animator's current values, so a reversal continues from where it is instead
 * of jumping. Each update listener rounds the percent to three decimals, skips repeated values and
 * applies translationY = percent × translationRange. The start and end listeners set visibility
 * and transition alpha, and the end listeners notify endListener.
 */
package com.torviria.widget.vlinearmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import androidx.annotation.RestrictTo;

import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VLinearMenuAnimator {

    public interface MenuAnimationCallback {
    }

    /**
     * Notified from the end callback of both animators. It may be null, in which case no one is
     * notified.
     */
    private HoverManager endListener;
    private VLinearMenuView menuView;

    /**
     * Pixel distance for an animatePercent of 1. animateMenu overwrites it on every call before
     * starting an animator, so frames always use the latest value.
     */
    private int translationRange;

    /**
     * Shared by both animators and by every instance of this class.
     */
    private static final PathInterpolator interpolator = new PathInterpolator(0.28f, 0.4f, 0.2f, 1f);

    /**
     * 显示动画及隐藏动画
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    // 记录当前动画应用的最新进度数值
    private float showProgress = -1f;
    /**
     * Both progress fields start at -1, which lies outside the animated range, so the first frame
     * after construction is never skipped as a duplicate.
     */
    private float hideProgress = -1f;

    public void setAnimationCallback(MenuAnimationCallback music) {
    }

    public VLinearMenuAnimator(VLinearMenuView menuView) {
        this.menuView = menuView;
    }

    /**
     * Moves the container returned by getRecyclerViewContainer, or the menu view itself when that
     * container is null. Does nothing when menuView is null.
     */
    private void applyTranslation(float translationY) {
        if (menuView == null) {
            return;
        }
        ViewGroup recyclerView = menuView.getRecyclerViewContainer();
        if(recyclerView == null) {
            recyclerView = menuView;
        }
        VViewUtils.setTranslationY(recyclerView, translationY);

    }

    private void applyTransitionAlpha(float alpha) {
        VViewUtils.setTransitionAlpha(this.menuView.getRecyclerViewContainer(), alpha);
    }


    /**
     * Returns early once both animators exist, so the listeners are attached only once. Both
     * animators are always created together.
     */
    private void ensureAnimators() {
        if (this.showAnimator != null && this.hideAnimator != null) {
            return;
        }

        this.showAnimator = new ValueAnimator();
        this.showAnimator.setDuration(400L);
        this.showAnimator.setInterpolator(interpolator);
        this.showAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The view becomes VISIBLE as the show animation starts; the hide animation's end
                // callback sets it to GONE.
                VViewUtils.setVisibility(menuView, View.VISIBLE);

                applyTransitionAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                applyTransitionAlpha(1.0f);
                if (endListener != null) {
                    endListener.onAnimationFinished();
                }
            }

        });


        this.showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentY = VStringUtils.safeUnboxFloat(animation.getAnimatedValue("animatePercent"), 1.0f);

                float alpha = VStringUtils.safeUnboxFloat(animation.getAnimatedValue("alpha"), 1.0f);

                if (Float.isNaN(currentY)) {
                    return;
                }

                // Rounds to three decimals. For example, 0.12345 × 1000 = 123.45, which rounds to
                // 123 and gives 0.123. A frame that rounds to the same value as the last one
                // changes nothing.
                float value = (Math.round(currentY * 1000) / 1000f);

                if (showProgress == value) {
                    return;
                }
                showProgress = value;

                // Example: with translationRange 200 and progress 0.25, the container sits 50 px
                // from rest. Progress 0 is the resting position and 1 is fully offset.
                float translationY = showProgress * translationRange;

                applyTranslation(translationY);

                // The elevation shadow is recomputed on each applied frame only when the menu view
                // asks for it.
                if (menuView.isUpdateShadowByAnimationUpdate()) {
                    menuView.resetElevationShadow();
                }

            }

        });

        this.hideAnimator = new ValueAnimator();
        this.hideAnimator.setDuration(400L);
        this.hideAnimator.setInterpolator(interpolator);
        this.hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                applyTransitionAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is made GONE once the hide animation ends. Because ValueAnimator.cancel
                // also triggers onAnimationEnd, this also runs when a running hide is cancelled by
                // a show.
                VViewUtils.setVisibility(menuView, View.GONE);
                applyTransitionAlpha(0.0f);

                if (endListener != null) {
                    endListener.onAnimationFinished();
                }
            }
        });
        this.hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentY = VStringUtils.safeUnboxFloat(animation.getAnimatedValue("animatePercent"), 1.0f);

                float alpha = VStringUtils.safeUnboxFloat(animation.getAnimatedValue("alpha"), 1.0f);

                if (Float.isNaN(currentY)) {
                    return;
                }

                float value = (Math.round(currentY * 1000) / 1000f);

                if (hideProgress == value) {
                    return;
                }
                hideProgress = value;


                float translationY = hideProgress * translationRange;

                applyTranslation(translationY);

                if (menuView.isUpdateShadowByAnimationUpdate()) {
                    menuView.resetElevationShadow();
                }

            }
        });
    }

    /**
     * Starts the show animation when appear is true and the hide animation otherwise. A call made
     * while the same direction is already running returns without restarting it. When animation is
     * false, the duration becomes 1 ms, so the move happens almost at once.
     */
    public void animateMenu(boolean appear, int translationRange, boolean animation) {
        this.translationRange = translationRange;

        ensureAnimators();

        float alpha = 0.0f;
        float currentY = 1.0f;

        // The duration is set on every call, so an animated call after a non-animated one gets its
        // 400 ms back.
        this.hideAnimator.setDuration(animation ? 400L : 1);
        this.showAnimator.setDuration(animation ? 400L : 1);

        if (appear) {
            if (this.showAnimator.isRunning()) {
                return;
            }
            // Reversal example: if the hide animator is at animatePercent 0.6, the show animation
            // runs from 0.6 to 0 instead of from 1 to 0. When no hide is running, it starts from
            // alpha 0 and percent 1, which is fully offset.
            if (this.hideAnimator.isRunning()) {
                Object oAlpha = hideAnimator.getAnimatedValue("alpha");
                alpha = VStringUtils.safeUnboxFloat(oAlpha, 0.0f);

                Object oCurrentY = hideAnimator.getAnimatedValue("animatePercent");
                currentY = VStringUtils.safeUnboxFloat(oCurrentY, 1.0f);

            }

            // Cancel must come before start. If the hide was running, cancelling it fires its end
            // callback (GONE, alpha 0, notification). The show's onAnimationStart then makes the
            // view visible again.
            this.hideAnimator.cancel();

            this.showAnimator.setValues(
                    PropertyValuesHolder.ofFloat("alpha", alpha, 1.0f),
                    PropertyValuesHolder.ofFloat("animatePercent", currentY, 0f));
            this.showAnimator.start();
        } else {
            if (this.hideAnimator.isRunning()) {
                return;
            }
            if (this.showAnimator.isRunning()) {
                Object oAlpha = showAnimator.getAnimatedValue("alpha");
                alpha = VStringUtils.safeUnboxFloat(oAlpha, 1.0f);

                Object oCurrentY = showAnimator.getAnimatedValue("animatePercent");
                currentY = VStringUtils.safeUnboxFloat(oCurrentY, 0f);

            } else {
                alpha = 1.0f;
                currentY = 0f;
            }

            // A cancelled show still runs its own end callback, which sets alpha 1 and notifies
            // endListener before the hide begins.
            this.showAnimator.cancel();

            this.hideAnimator.setValues(
                    PropertyValuesHolder.ofFloat("alpha", alpha, 0.0f),
                    PropertyValuesHolder.ofFloat("animatePercent", currentY, 1.0f));
            this.hideAnimator.start();
        }
    }

    public void setEndListener(HoverManager listener) {
        this.endListener = listener;
    }

}
