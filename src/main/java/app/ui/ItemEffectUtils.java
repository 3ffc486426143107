package app.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;

import callback2.AnimatorCallback;

/**
 * The press feedback of buttons and list items: the view scales down while pressed and back when
 * released (SoundRecordUtils' touch animation).
 */
public class ItemEffectUtils {

    public static void applyItemEffect(View view) {
        SoundRecordUtils.setTouchAnimation(view);
    }

    public static void applyPressEffect(View view) {
        SoundRecordUtils.setTouchAnimation(view);
    }

    public static void addPressEffect(View view) {
        SoundRecordUtils.setTouchAnimation(view);
    }

    /**
     * The same press scale, reporting each press and release animation's start and end to the
     * callback (the caller keeps the running animator, e.g. to cancel it). Touches stay unconsumed.
     */
    public static void applyScaleEffect(final View view, final AnimatorCallback callback) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            int res;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                res = R.animator.speech_button_press_animation;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                res = R.animator.speech_button_unpress_animation;
            } else {
                return false;
            }
            Animator animator = AnimatorInflater.loadAnimator(AppFeature.getInstance(), res);
            animator.setTarget(view);
            if (callback != null) {
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        callback.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callback.onAnimationEnd(animation);
                    }
                });
            }
            animator.start();
            return false;
        });
    }
}
