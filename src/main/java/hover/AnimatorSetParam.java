/*
 * Drives two AnimatorSets and a list of view Animations as one unit. start plays one group of
 * animators together, plays another group in sequence, and starts the Animations. reverse2 cancels
 * both sets and then either restarts each set or reverses each ValueAnimator child. The started
 * flag makes start and reverse2 alternate, so a repeated call of the same method does nothing.
 */
package hover;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.Animation;

import app.util2.VLogUtils2;

import java.util.ArrayList;

public class AnimatorSetParam {

    private ArrayList<Animator> playTogetherAnimators = new ArrayList<Animator>();
    private ArrayList<Animator> sequentialAnimators = new ArrayList<Animator>();
    private ArrayList<Animation> animations = new ArrayList<Animation>();

    private AnimatorSet togetherSet = new AnimatorSet();
    private AnimatorSet sequenceSet = new AnimatorSet();

    private boolean started = false;

    private boolean canceled = false;

    /**
     * When true, reverse2 restarts the together set forward and restarts the Animations, instead
     * of reversing its children and resetting the Animations.
     */
    private boolean reverseOnCancel = false;
    /**
     * When true, reverse2 restarts the sequential set instead of reversing its children.
     */
    private boolean keepSequence = false;

    public void reverse2() {
        VLogUtils2.debug("AnimatorSetParam", "reverse，isStart :" + started);
        if (!started) {
            return;
        }
        // The flag is cleared before the sets are touched, so the next start runs again.
        started = false;
        togetherSet.cancel();
        if (reverseOnCancel) {
            togetherSet.start();
            updateAnimations(false);
        } else {

            ArrayList<Animator> childAnimations = togetherSet.getChildAnimations();

            if (childAnimations != null && childAnimations.size() > 0) {
                for (Animator animator : childAnimations) {
                    // Only ValueAnimator children can be reversed; other Animator types stay
                    // cancelled.
                    if (animator instanceof ValueAnimator) {
                        ((ValueAnimator) animator).reverse();
                    }
                }
            }
            updateAnimations(true);
        }

        sequenceSet.cancel();
        if (keepSequence) {
            sequenceSet.start();
        } else {
            ArrayList<Animator> childAnimations = sequenceSet.getChildAnimations();

            if (childAnimations != null && childAnimations.size() > 0) {
                for (Animator animator : childAnimations) {
                    if (animator instanceof ValueAnimator) {
                        ((ValueAnimator) animator).reverse();
                    }
                }
            }
        }
    }

    public void start() {
        VLogUtils2.debug("AnimatorSetParam", "start，isStart :" + started);
        if (started) {
            return;
        }
        started = true;

        // Cancelling before playTogether or playSequentially stops any run still in progress
        // before the child list is set again.
        togetherSet.cancel();
        togetherSet.playTogether(playTogetherAnimators);
        togetherSet.start();

        sequenceSet.cancel();
        sequenceSet.playSequentially(sequentialAnimators);
        sequenceSet.start();

        updateAnimations(false);
    }

    /**
     * With reset true, each Animation is cancelled and reset; with false, each is cancelled and
     * then started again, which is how start replays them.
     */
    public void updateAnimations(boolean reset) {
        if (animations.size() > 0) {
            for (Animation animation : animations) {
                animation.cancel();
                if (reset) {
                    animation.reset();
                } else {
                    animation.start();
                }
            }
        }
    }

}
