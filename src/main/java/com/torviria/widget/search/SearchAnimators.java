/*
 * Builds and caches the value animations a search view runs when it shows or hides, and reports
 * each animation's progress to an AnimatorCallback. Each create method takes a flag that picks a
 * show animator running 0 to 1 or a hide animator running 1 to 0. The animator is built on the
 * first request and the same instance is returned on every later one, so callers only need to
 * start it. Listeners are attached only at creation, so the callback from the first call for a
 * given animator stays bound to it and callbacks passed later are ignored. isAnimating reads the
 * started state of the cached animators.
 */
package com.torviria.widget.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import app.animation.SpringInterpolator2;

public class SearchAnimators {
    public static int shortDuration = 100;
    public static int longDuration = 200;
    /**
     * Each PathInterpolator is a cubic Bezier from (0,0) to (1,1) whose arguments are the control
     * points x1, y1, x2, y2. standardInterpolator drives five of the eight animators and
     * accelerateInterpolator only the fade-in, while the two spring animators build their own
     * interpolator.
     */
    static final Interpolator emphasizedInterpolator = new android.view.animation.PathInterpolator(0.28f, 0.4f, 0.2f, 1.0f);
    static final Interpolator decelerateInterpolator = new android.view.animation.PathInterpolator(0.2f, 0.15f, 0.0f, 1.0f);
    static final Interpolator standardInterpolator = new android.view.animation.PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    static final Interpolator accelerateInterpolator = new android.view.animation.PathInterpolator(0.33f, 0.00f, 0.67f, 1.0f);

    /**
     * Each field stays null until the matching create method first runs with that flag, and
     * isAnimating treats null as not running.
     */
    private ValueAnimator showFadeAnimator; // 显示时的 Fade 动画
    private ValueAnimator hideFadeAnimator; // 隐藏时的 Fade 动画
    private ValueAnimator springShowAnimator; // 显示时的 Spring 动画
    private ValueAnimator springHideAnimator; // 隐藏时的 Spring 动画
    private ValueAnimator showContentAnimator; // 内容显示动画
    private ValueAnimator hideContentAnimator; // 内容隐藏动画
    private ValueAnimator fadeOutAnimator; // 渐隐
    private ValueAnimator fadeInAnimator; // 渐显

    /**
     * Each method is called by exactly one cached animator. onShowUpdate comes from the content
     * show and onHideContentUpdate from the content hide. onShowFadeUpdate, onShowStart and
     * onShowEnd come from the show fade, and onHideUpdate, onHideStart and onHideEnd from the hide
     * fade. onFadeOutUpdate and onFadeInUpdate come from the fade-out/fade-in pair, and the
     * onSpring methods from the two spring animators. Update values are the interpolated float.
     */
    public interface AnimatorCallback {
        void onSpringShowUpdate(float value);

        void onSpringHideUpdate(float value);

        void onShowStart(Animator animation);

        void onSpringShowStart(Animator animation);

        void onSpringShowEnd(Animator animation);

        void onSpringHideStart(Animator animation);

        void onSpringHideEnd(Animator animation);

        void onHideStart(Animator animation);

        void onShowEnd(Animator animation);

        void onHideEnd(Animator animation);

        void onShowUpdate(float value);

        void onShowFadeUpdate(float value);

        void onHideUpdate(float value);

        void onHideContentUpdate(float value);

        void onFadeOutUpdate(float value);

        void onFadeInUpdate(float value);
    }

    // 创建内容显示/隐藏动画
    public ValueAnimator createContentAnimator(boolean isShow, final AnimatorCallback callback) {
        // Content show waits 150 ms and then runs 250 ms, so it reaches 1 about 400 ms after
        // start(). The hide variant has no delay and reaches 0 after 200 ms.
        if (isShow) {
            // Because the null check wraps construction and listener registration, repeated calls
            // never stack extra update listeners on the shared instance.
            if (showContentAnimator == null) {
                showContentAnimator = ValueAnimator.ofFloat(0f, 1f);
                showContentAnimator.setInterpolator(standardInterpolator);
                // setDuration returns the animator itself, which lets setStartDelay be chained in
                // the same statement.
                showContentAnimator.setDuration(250).setStartDelay(150);
                showContentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animator was built with ofFloat, so the animated value is a Float
                        // that the cast unboxes.
                        float value = (float) animation.getAnimatedValue();
                        callback.onShowUpdate(value);
                    }
                });
            }
            return showContentAnimator;
        } else {
            if (hideContentAnimator == null) {
                hideContentAnimator = ValueAnimator.ofFloat(1f, 0f);
                hideContentAnimator.setInterpolator(standardInterpolator);
                hideContentAnimator.setDuration(200);
                hideContentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        callback.onHideContentUpdate(value);
                    }
                });
            }
            return hideContentAnimator;
        }
    }

    // 创建 Fade 动画
    public ValueAnimator createFadeAnimator(boolean isShow, final AnimatorCallback callback) {
        // Only the fade pair and the spring pair register start and end listeners. Showing fires
        // onShowStart and onShowEnd, and hiding fires onHideStart and onHideEnd.
        if (isShow) {
            if (showFadeAnimator == null) {
                showFadeAnimator = ValueAnimator.ofFloat(0f, 1f);
                showFadeAnimator.setInterpolator(standardInterpolator);
                showFadeAnimator.setDuration(100);
                showFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        callback.onShowFadeUpdate(value);
                    }
                });

                showFadeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callback.onShowEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        callback.onShowStart(animation);
                    }
                });
            }
            return showFadeAnimator;
        } else {
            if (hideFadeAnimator == null) {
                hideFadeAnimator = ValueAnimator.ofFloat(1f, 0f);
                hideFadeAnimator.setInterpolator(standardInterpolator);
                // The hide fade waits 100 ms and then runs 100 ms, so it reaches 0 about 200 ms
                // after start(). The show fade has no delay and ends after 100 ms.
                hideFadeAnimator.setDuration(100).setStartDelay(100);
                hideFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        callback.onHideUpdate(value);
                    }
                });

                hideFadeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callback.onHideEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        callback.onHideStart(animation);
                    }
                });
            }
            return hideFadeAnimator;
        }
    }


    // isFadeOut 为 true 时创建渐隐动画，否则创建渐显动画
    public ValueAnimator createFadeInOutAnimator(boolean isFadeOut, final AnimatorCallback callback) {
        // The fade-out runs 150 ms with no delay. The fade-in waits 150 ms and then runs 300 ms.
        // If both are started together, the fade-in begins just as the fade-out reaches 0 and
        // finishes about 450 ms after start.
        if (isFadeOut) {
            if (fadeOutAnimator == null) {
                fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
                fadeOutAnimator.setInterpolator(standardInterpolator);
                fadeOutAnimator.setDuration(150);
                fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        callback.onFadeOutUpdate(value);
                    }
                });
            }
            return fadeOutAnimator;
        } else {
            if (fadeInAnimator == null) {
                fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
                fadeInAnimator.setInterpolator(accelerateInterpolator);
                fadeInAnimator.setDuration(300).setStartDelay(150);
                fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        callback.onFadeInUpdate(value);
                    }
                });
            }
            return fadeInAnimator;
        }
    }

    // 创建弹簧动画
    public ValueAnimator createSpringAnimator(boolean isShow, final AnimatorCallback callback) {
        // Both spring animators build their own SpringInterpolator2 with identical arguments. Show
        // and hide therefore differ only in running 0 to 1 versus 1 to 0.
        if (isShow) {
            if (springShowAnimator == null) {
                springShowAnimator = ValueAnimator.ofFloat(0f, 1f);
                float mDampingRatio = 0.5f;
                float v = 1f;
                float initialVelocity = 0f;
                SpringInterpolator2 springInterpolator = new SpringInterpolator2(0f, v, mDampingRatio, initialVelocity, 1);
                springInterpolator.setVelocityThreshold(1e-7f);
                springShowAnimator.setInterpolator(springInterpolator);
                // The duration is not a literal. It is read from the interpolator's getDuration()
                // and truncated to whole milliseconds by the long cast.
                springShowAnimator.setDuration((long) springInterpolator.getDuration());
                springShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        callback.onSpringShowUpdate(value);
                    }
                });
                springShowAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callback.onSpringShowEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        callback.onSpringShowStart(animation);
                    }
                });
            }
            return springShowAnimator;
        } else {
            if (springHideAnimator == null) {
                springHideAnimator = ValueAnimator.ofFloat(1f, 0f);
                float mDampingRatio = 0.5f;
                float v = 1f;
                float initialVelocity = 0f;
                SpringInterpolator2 springInterpolator = new SpringInterpolator2(0f, v, mDampingRatio, initialVelocity, 1);
                springInterpolator.setVelocityThreshold(1e-7f);
                springHideAnimator.setInterpolator(springInterpolator);
                springHideAnimator.setDuration((long) springInterpolator.getDuration());
                springHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        callback.onSpringHideUpdate(value);
                    }
                });
                springHideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callback.onSpringHideEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        callback.onSpringHideStart(animation);
                    }
                });
            }
            return springHideAnimator;
        }
    }

    /**
     * Returns true when either spring animator, either content animator, the fade-out or the
     * fade-in has been started and not yet ended or cancelled. isStarted also counts the start
     * delay, so the content show reads as animating during its first 150 ms. The show and hide
     * fade animators are not consulted.
     */
    public boolean isAnimating() {
        return (springShowAnimator != null && springShowAnimator.isStarted()) ||
                (springHideAnimator != null && springHideAnimator.isStarted()) ||
                (showContentAnimator != null && showContentAnimator.isStarted()) ||
                (fadeOutAnimator != null && fadeOutAnimator.isStarted()) ||
                (hideContentAnimator != null && hideContentAnimator.isStarted()) ||
                (fadeInAnimator != null && fadeInAnimator.isStarted());
    }
}
