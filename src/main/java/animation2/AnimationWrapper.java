/*
 * Holds exactly one of a view Animation or a property Animator loaded from a resource id, and
 * plays it on a view while forwarding start and end to an AnimationCallbackState. load picks the
 * loader from the resource type name. "anim" resources use AnimationUtils, and "animator"
 * resources use AnimatorInflater, with a retry through AnimationUtils if inflation throws. start
 * cancels whatever the view stored under a fixed tag, runs the held animation, then stores it
 * under that tag so the next start can cancel it.
 */
package animation2;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.util2.VLogUtils2;
import com.vivo.libresponsive.R;

public class AnimationWrapper {
    public int resId;
    public Animator animator;
    public Animation animation;

    /**
     * Throws if the animation is null and clears animator, so exactly one of the two fields is
     * set. The constructors are package-private, so code outside the package obtains instances
     * through load.
     */
    AnimationWrapper(Animation animation, int resId) {
        this.animation = animation;
        this.resId = resId;
        if (this.animation == null) {
            throw new IllegalStateException("Animation cannot be null");
        }

        this.animator = null;
    }

    /**
     * This is the Animator counterpart: it throws if the animator is null and clears animation.
     */
    AnimationWrapper(Animator animator, int resId) {
        this.animator = animator;
        this.resId = resId;
        if (this.animator == null) {
            throw new IllegalStateException("Animator cannot be null");
        }

        this.animation = null;
    }

    /**
     * 按资源类型加载为补间动画或属性动画
     *
     * @param context  上下文
     * @param originId 原始id
     * @return 加载结果，失败时为null
     */
    public static AnimationWrapper load(Context context, int originId) {
        boolean isAnim = false;
        boolean isAnimator = false;
        // This is the type part of the resource name, for example "anim" for an R.anim id.
        String type = context.getResources().getResourceTypeName(originId);
        isAnim = "anim".equals(type);
        if (!isAnim) {
            isAnimator = "animator".equals(type);
        }

        if (isAnim) {
            try {
                Animation animation = AnimationUtils.loadAnimation(context, originId);
                if (animation != null) {
                    return new AnimationWrapper(animation, originId);
                }
            } catch (Exception e) {
                // The failure is only logged, and control falls through to return null.
                VLogUtils2.error("AnimationOrAnimator", "loadAnimationOrAnimator 1 e :" + e.getMessage());
            }
        } else if (isAnimator) {
            try {
                Animator animator = AnimatorInflater.loadAnimator(context, originId);
                if (animator != null) {
                    return new AnimationWrapper(animator, originId);
                }
            } catch (Exception e) {
                VLogUtils2.error("AnimationOrAnimator", "loadAnimationOrAnimator 2 e :" + e.getMessage());
                // If an "animator" resource fails to inflate as an Animator, loading it as a view
                // Animation is tried before giving up.
                try {
                    Animation animation = AnimationUtils.loadAnimation(context, originId);
                    if (animation != null) {
                        return new AnimationWrapper(animation, originId);
                    }
                } catch (Exception e1) {
                    VLogUtils2.error("AnimationOrAnimator", "loadAnimationOrAnimator 3 e :" + e1.getMessage());
                }
            }
        }

        // This is reached for any other resource type, for a null result, or when every attempt
        // failed.
        return null;
    }

    public int getDuration() {
        // The 350 ms fallback applies when the held animation reports zero or a negative duration.
        // For example, an animator with duration 0 gives 350 and one with 500 gives 500. The long
        // duration is narrowed to int.
        int defaultDuration = 350;
        if (animator != null) {
            return animator.getDuration() <= 0 ? defaultDuration : (int) animator.getDuration();
        } else if (animation != null) {
            return animation.getDuration() <= 0 ? defaultDuration : (int) animation.getDuration();
        }

        return defaultDuration;
    }

    public void start(View view, AnimationCallbackState callbackState) {
        VLogUtils2.debug("AnimationOrAnimator", "start resId :"+resId + " , view : "+view+" , animation : "+animation+" , animator : "+animator);
        // Stops any view Animation currently attached to the view before the new one runs.
        view.clearAnimation();
        int originId = R.id.tag_rxui_fouce_type_animator;
        Object exist = view.getTag(originId);
        // The object stored by an earlier start call on this view is cancelled, whichever kind it
        // is, so two animations do not drive the view at once.
        if (exist != null) {
            if (exist instanceof Animator) {
                ((Animator) exist).cancel();
            } else if (exist instanceof Animation) {
                ((Animation) exist).cancel();
            }
        }

        if (animation != null) {
            // setAnimationListener replaces any earlier listener on this Animation, so only the
            // callbackState passed to the latest start call is notified.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    VLogUtils2.debug("AnimationOrAnimator", "onAnimationStart resId :"+resId + " , view : "+view);
                    // A null callbackState is allowed; the callbacks then only log.
                    if (callbackState != null) {
                        callbackState.startAnimation();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    VLogUtils2.debug("AnimationOrAnimator", "onAnimationEnd resId :"+resId + " , view : "+view);
                    if (callbackState != null) {
                        callbackState.endAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            view.startAnimation(animation);
            // The tag is written after starting, so the next start call on this view can find and
            // cancel this animation.
            view.setTag(originId, animation);
        } else if (animator != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    VLogUtils2.debug("AnimationOrAnimator", "onAnimationStart resId :"+resId + " , view : "+view);
                    if (callbackState != null) {
                        callbackState.startAnimation();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    VLogUtils2.debug("AnimationOrAnimator", "onAnimationEnd resId :"+resId + " , view : "+view);
                    if (callbackState != null) {
                        callbackState.endAnimation();
                    }
                }
            });

            // Binds the animator's property targets to this view before starting.
            animator.setTarget(view);
            animator.start();
            view.setTag(originId, animator);
        }
    }
}
