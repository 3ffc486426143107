/*
 * Builds and starts fade and vertical slide animations that move a view between VISIBLE and GONE.
 * Every animator comes from createAlphaAnimator or createTranslationAnimator. These set timing,
 * add the caller's listener, file the animator in showAnimators or hideAnimators by the isShow
 * flag, and add a second listener that drops it from both lists when it ends. cancelAll cancels
 * only what is in showAnimators. The public helpers return early when the view is already in the
 * target state, and their listeners fix visibility and reset alpha or translation when the
 * animation ends.
 */
package app.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.PathInterpolator;

import java.util.ArrayList;
import java.util.List;

import draritia.DrariTiaLog;
import draritia.CommonUtils;
import app.config.AppConfig;

public class ViewAnimHelper {
    /**
     * Cubic Bezier curves from (0,0) to (1,1), with control points (0.25,0.1),(0.25,1) here and
     * (0.2,0),(0,1) for the emphasized curve used by the slides.
     */
    public static final TimeInterpolator standardInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1);
    public static final TimeInterpolator emphasizedInterpolator = new PathInterpolator(0.2f, 0.0f, 0, 1);
    /**
     * Milliseconds; showWithAlpha and hideWithAlpha pass the same 250 as a literal instead of this
     * constant.
     */
    private static final int animDuration = 250;
    /**
     * Animators created and not yet ended, split by the isShow flag rather than by fade direction;
     * hideWithAlpha, for example, files its fade-out under showAnimators.
     */
    public static final List<Animator> showAnimators = new ArrayList<>();
    public static final List<Animator> hideAnimators = new ArrayList<>();


    public static Animator createAlphaAnimator(View view, float start, float end, int duration, int startDelay, TimeInterpolator interpolator, AnimatorListenerAdapter listener, boolean isShow) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", start, end);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(interpolator);
        // The caller's listener is added before the tracking one, so its onAnimationEnd runs
        // first, while the animator is still listed.
        animator.addListener(listener);
        if (isShow) {
            showAnimators.add(animator);
        } else {
            hideAnimators.add(animator);
        }
        untrackOnEnd(animator);
        return animator;
    }

    private static void untrackOnEnd(Animator animator) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showAnimators.remove(animation);
                hideAnimators.remove(animation);
            }
        });
    }

    public static void cancelAll() {
        // Iterates a copy because cancel() on a running animator makes the platform call
        // onAnimationEnd, whose tracking listener removes the animator from showAnimators during
        // the loop.
        for (Animator anim : new ArrayList<>(showAnimators)) {
            anim.cancel();
        }
        showAnimators.clear();
    }

    public static Animator createTranslationAnimator(View view, float start, float end, int duration, int startDelay, TimeInterpolator interpolator, AnimatorListenerAdapter listener, boolean isShow) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", start, end);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(interpolator);
        animator.addListener(listener);
        if (isShow) {
            showAnimators.add(animator);
        } else {
            hideAnimators.add(animator);
        }
        untrackOnEnd(animator);
        return animator;
    }

    //------------------------------ Fade Animations ------------------------------
    public static void animateAlphaVisibility(View view, int beforeAlpha, int targetAlpha, Runnable runnable) {
        // Only a targetAlpha of exactly 1 counts as showing; any other value is treated as hiding
        // and ends in GONE.
        boolean target = targetAlpha == 1;

        if (view == null || !view.isAttachedToWindow()) {
            return;
        }
        if (target && view.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!target && view.getVisibility() == View.GONE) {
            return;
        }

        createAlphaAnimator(
                view,
                beforeAlpha,
                targetAlpha,
                animDuration,
                0,
                standardInterpolator,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The start callback applies beforeAlpha and VISIBLE, so a GONE view can
                        // be seen while it fades in.
                        view.setAlpha(beforeAlpha);
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Alpha is reset to 1 even after a fade to 0, so a view left GONE shows at
                        // full opacity when later made VISIBLE; e.g. (view, 1, 0, r) fades out
                        // over 250 ms, ends GONE at alpha 1, then runs r.
                        view.setAlpha(1f);
                        view.setVisibility(target ? View.VISIBLE : View.GONE);
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                },
                false
        ).start();
    }

    public static void fadeOut(View view, boolean isShow) {
        if (view == null || !view.isAttachedToWindow() || view.getVisibility() == View.GONE) {
            return;
        }
        createAlphaAnimator(view,
                1f,
                0f,
                animDuration, 0,
                standardInterpolator,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation, boolean isReverse) {
                        view.setAlpha(1f);
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 在动画结束时设置视图不可见
                        view.setAlpha(1f);
                        view.setVisibility(View.GONE);
                    }
                },
                isShow).start();
    }

    public static void fadeIn(View view) {
        // Waits 100 ms before starting and is filed under showAnimators, so cancelAll can stop it.
        if (view == null || !view.isAttachedToWindow() || view.getVisibility() == View.VISIBLE) {
            return;
        }
        createAlphaAnimator(view,
                0f,
                1f,
                animDuration, 100,
                standardInterpolator,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation, boolean isReverse) {
                        view.setAlpha(1f);
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 在动画结束时设置视图可见
                        view.setAlpha(1f);
                        // Ends VISIBLE at alpha 1, the same state the start callback sets, so the
                        // view is fully shown whether the fade completes or is cancelled.
                        view.setVisibility(View.VISIBLE);
                    }
                },
                true).start();
    }

    public static void slideOut(View view, int from, int to, boolean isShow) {
        if (!view.isAttachedToWindow() || view.getVisibility() == View.GONE) {
            return;
        }
        createTranslationAnimator(view,
                from,
                to,
                animDuration, 0,
                emphasizedInterpolator,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Translation is reset to 0 at the end, so the hidden view keeps its
                        // laid-out position and the next slideIn starts only from its own from
                        // offset.
                        view.setTranslationY(0f);
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        view.setTranslationY(from);
                        view.setVisibility(View.VISIBLE);
                    }
                },
                isShow).start();
    }

    public static void slideIn(View view, int from, int to, boolean isShow) {
        if (!view.isAttachedToWindow() || view.getVisibility() == View.VISIBLE) {
            return;
        }
        createTranslationAnimator(view,
                from,
                to,
                animDuration, 0,
                emphasizedInterpolator,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The view is moved to from before it becomes VISIBLE, so it does not
                        // appear at its resting place first; e.g. slideInIfNeeded passes from as
                        // the view height and to as 0.
                        view.setTranslationY(from);
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setTranslationY(0f); // 重置位移
                        view.setVisibility(View.VISIBLE);
                    }

                },
                isShow).start();
    }

    public static void slideOutBottom(View view) {
        // Positive translationY moves down, so this slides the view 60 dp below its place before
        // it turns GONE.
        slideOut(view, 0, CommonUtils.dpToPx(view.getContext(), 60), true);
    }

    public static void slideOutIfNeeded(View view) {
        // Both input-box slides do nothing unless AppConfig enables the input box.
        if (!AppConfig.InstanceHolder.instance.enableInputBox) {
            return;
        }
        // getHeight() is 0 before the view has been laid out, and then the slide has no visible
        // movement.
        slideOut(view, 0, view.getHeight(), true);
    }

    public static void slideInIfNeeded(View view) {
        if (!AppConfig.InstanceHolder.instance.enableInputBox) {
            return;
        }
        slideIn(view, view.getHeight(), 0, true);
    }

    public static void showWithAlpha(View view, int delay, String tag) {
        if (view == null) {
            return;
        }
        // Only a VISIBLE view at full alpha is skipped; a visible but partly faded view restarts
        // from 0.
        if (view.getVisibility() == View.VISIBLE && view.getAlpha() == 1) {
            return;
        }
        DrariTiaLog.debug("ViewAnimHelp", "showViewWithAlpha start " + tag);
        // Alpha 0 and VISIBLE are applied at once, before the delay, so the view takes its layout
        // space while still transparent.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        createAlphaAnimator(
                view,
                0f,
                1f,
                250,
                delay,
                ViewAnimHelper.standardInterpolator,
                new AnimatorListenerAdapter() {
                    // End, cancel and pause all force this state, so a cancelled or paused fade
                    // still leaves the view fully shown; after a cancel, onAnimationEnd follows
                    // and applies it again, which changes nothing.
                    private void applyFinalState() {
                        view.setAlpha(1f);
                        view.setVisibility(View.VISIBLE);
                        DrariTiaLog.debug("ViewAnimHelp", "showViewWithAlpha end " + tag);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        applyFinalState();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        applyFinalState();
                    }

                    @Override
                    public void onAnimationPause(Animator animation) {
                        applyFinalState();
                    }
                },
                false
        ).start();
    }

    public static void hideWithAlpha(View view, String tag) {
        if (view == null) {
            return;
        }
        // Skipped when the view is already GONE.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        DrariTiaLog.debug("ViewAnimHelp", "hideViewWithAlpha start " + tag);
        // Forced to alpha 1 and VISIBLE first, so an INVISIBLE view fades out from fully shown.
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        createAlphaAnimator(
                view,
                1f,
                0f,
                250,
                0,
                ViewAnimHelper.standardInterpolator,
                new AnimatorListenerAdapter() {
                    // GONE is set before alpha returns to 1, so the reset is not seen; a cancel or
                    // pause also jumps straight to GONE, which is what cancelAll causes for this
                    // show-listed animator.
                    private void applyFinalState() {
                        view.setVisibility(View.GONE);
                        view.setAlpha(1f);
                        DrariTiaLog.debug("ViewAnimHelp", "hideViewWithAlpha end " + tag);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        applyFinalState();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        applyFinalState();
                    }

                    @Override
                    public void onAnimationPause(Animator animation) {
                        applyFinalState();
                    }
                },
                true
        ).start();
    }
}
