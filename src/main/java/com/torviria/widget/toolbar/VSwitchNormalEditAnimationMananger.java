/*
 * Crossfades between a normal set and an edit set of items using two pairs of ValueAnimators, each
 * animating a float named alpha between 0 and 1. The animators move no views, so callers apply the
 * values through their listeners. VSwitchAnimatiorInfo carries the delays, durations,
 * interpolators and listeners, and the manager reads it on every switch call. Each direction's
 * pair is created on its first switch and reused afterwards. Switching while the opposite pair is
 * still running cancels it and starts the new fade from the alpha it had reached, so a reversal
 * does not jump.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

/**
* <p>ClassName     : VSwitchNormalEditAnimationMananger.</p>
 */
public class VSwitchNormalEditAnimationMananger {

    /**
     * One object can act as lifecycle, pause and update listener at once, which is how
     * addVAnimationListener registers it; the default bodies do nothing, so implementers override
     * only the callbacks they need.
     */
    public interface VAnimatorListenerAdapter extends
            Animator.AnimatorListener,
            Animator.AnimatorPauseListener,
            ValueAnimator.AnimatorUpdateListener {
        @Override
        default public void onAnimationStart(Animator animation) {
        }

        @Override
        default public void onAnimationEnd(Animator animation) {
        }


        @Override
        default public void onAnimationCancel(Animator animation) {
        }


        @Override
        default public void onAnimationRepeat(Animator animation) {
        }

        @Override
        default public void onAnimationResume(Animator animation) {
        }

        @Override
        default public void onAnimationPause(Animator animation) {
        }

        @Override
        default public void onAnimationUpdate(ValueAnimator animation) {
        }
    }

    /**
     * 动画信息类
     */
    public static class VSwitchAnimatiorInfo {
        //正常模式 -》 Edit模式
        private Interpolator mEditMode_hideNormalInterPolator;
        /**
         * A null interpolator is passed to setInterpolator unchanged, where ValueAnimator falls
         * back to linear timing.
         */
        private Interpolator mEditMode_showEditInterPolator;
        /**
         * With the defaults, entering edit mode fades the normal items out over 0 to 150 ms and
         * the edit items in over 100 to 250 ms, so the two fades overlap by 50 ms.
         */
        private long mEditMode_ShowEditDelay = 100; //显示EditItem的动画默认延迟时间
        private long mEditMode_HideNormalDelay = 0;//隐藏normal item的动画默认延迟时间
        private long mEditMode_ShowEditDuration = 150; //显示EditItem的动画默认时长
        private long mEditMode_hideNormalDuration = 150;//隐藏normal item的动画默认时长

        private VAnimatorListenerAdapter mEditMode_hideNormalListener;
        private VAnimatorListenerAdapter mEditMode_showEditListener;

        //Edit模式 -》 正常模式
        private Interpolator mNormalMode_showNormalInterPolator;
        private Interpolator mNormalMode_hideEditInterPolator;
        private long mNormalMode_HideEditDelay = 0;//隐藏editItem的动画默认延迟时间
        /**
         * Leaving edit mode mirrors this: edit items fade out over 0 to 150 ms and normal items
         * fade in over 100 to 250 ms.
         */
        private long mNormalMode_ShowNormalDelay = 100; //显示normal模式item的动画默认延时
        private long mNormalMode_HideEditDuration = 150; //隐藏editItem的动画默认时长
        private long mNormalMode_ShowNormalDuration = 150; //显示正常模式item的动画默认时长

        private VAnimatorListenerAdapter mNormalMode_showNormalListener;
        private VAnimatorListenerAdapter mNormalMode_hideEditListener;

        /**
         * Argument order is show-edit delay, hide-normal delay, then show-edit and hide-normal
         * durations; each append method returns this so calls can be chained.
         */
        public VSwitchAnimatiorInfo appendEditMode_Time(long showEditDelay, long hideNormalDelay,
                                                        long showEditDuration, long hideNormalDuration) {
            mEditMode_ShowEditDelay = showEditDelay;
            mEditMode_HideNormalDelay = hideNormalDelay;
            mEditMode_ShowEditDuration = showEditDuration;
            mEditMode_hideNormalDuration = hideNormalDuration;
            return this;
        }

        public VSwitchAnimatiorInfo appendEditMode_interpolator(
                Interpolator hideNormalInterPolator,
                Interpolator showEditInterPolator
        ) {
            mEditMode_hideNormalInterPolator = hideNormalInterPolator;
            mEditMode_showEditInterPolator = showEditInterPolator;
            return this;
        }

        public VSwitchAnimatiorInfo appendEditMode_listener(
                VAnimatorListenerAdapter hideNormalListener,
                VAnimatorListenerAdapter showEditListener
        ) {
            mEditMode_hideNormalListener = hideNormalListener;
            mEditMode_showEditListener = showEditListener;
            return this;
        }

        /**
         * Unlike appendEditMode_Time, the hide delay comes first here: hide-edit delay,
         * show-normal delay, hide-edit duration, show-normal duration.
         */
        public VSwitchAnimatiorInfo appendNormalMode_Time(
                long hideEditDelay, long showNormalDelay,
                long hideEditDuration, long showNormalDuration
        ) {
            mNormalMode_HideEditDelay = hideEditDelay;
            mNormalMode_ShowNormalDelay = showNormalDelay;
            mNormalMode_HideEditDuration = hideEditDuration;
            mNormalMode_ShowNormalDuration = showNormalDuration;
            return this;
        }

        public VSwitchAnimatiorInfo appendNormalMode_interpolator(
                Interpolator showNormalInterPolator,
                Interpolator hideEditInterPolator
        ) {
            mNormalMode_showNormalInterPolator = showNormalInterPolator;
            mNormalMode_hideEditInterPolator = hideEditInterPolator;
            return this;
        }

        public VSwitchAnimatiorInfo appendNormalMode_listener(
                VAnimatorListenerAdapter showNormalListener,
                VAnimatorListenerAdapter hideEditListener
        ) {
            mNormalMode_showNormalListener = showNormalListener;
            mNormalMode_hideEditListener = hideEditListener;
            return this;
        }

    }

    private ValueAnimator mEditModeAnimator_showEdit;//显示EditModeItem的动画
    private ValueAnimator mEditModeAnimator_hideNormal;//隐藏正常模式item时的动画

    private ValueAnimator mNormalModeAnimator_showNormal;//显示正常模式item的动画
    private ValueAnimator mNormalModeAnimator_hideEdit;//隐藏editModeItem时的动画

    /**
     * Shared with the caller that built it, so changes made through its append methods or the
     * setters below are read on the next switch call; interpolators are the exception, read only
     * when an animator pair is first created.
     */
    private final VSwitchAnimatiorInfo mVSwitchAnimatiorInfo;

    public VSwitchNormalEditAnimationMananger(@NonNull VSwitchAnimatiorInfo animatiorInfo) {
        mVSwitchAnimatiorInfo = animatiorInfo;
    }

    public void switchEditModeAnim() {
        // Uses both start delays and the full durations.
        switchEditModeAnim(true, true, true);
    }

    public void switchNormalMode() {
        switchNormalMode(true, true);
    }

    /**
     * Removing before adding keeps a listener from being registered twice on the reused animators,
     * since this runs on every switch; a null listener leaves whatever is already attached in
     * place.
     */
    private void addVAnimationListener(ValueAnimator va, VAnimatorListenerAdapter listener) {
        if (va != null && listener != null) {
            va.removeListener(listener);
            va.removeUpdateListener(listener);
            va.removePauseListener(listener);
            va.addListener(listener);
            va.addUpdateListener(listener);
            va.addPauseListener(listener);
        }
    }

    /**
     * isNeedDelayStart and isNeedDelayClose each drop their start delay to 0 when false, and
     * isNeedAnimation false sets both durations to 0, so the values jump to their end once the
     * delays pass.
     */
    public void switchEditModeAnim(boolean isNeedDelayStart, boolean isNeedDelayClose, boolean isNeedAnimation) {
        // Both edit-mode animators are created together, so testing one of them is enough.
        if (mEditModeAnimator_showEdit == null) {
            mEditModeAnimator_showEdit = new ValueAnimator();
            mEditModeAnimator_showEdit.setInterpolator(mVSwitchAnimatiorInfo.mEditMode_showEditInterPolator);
            mEditModeAnimator_hideNormal = new ValueAnimator();
            mEditModeAnimator_hideNormal.setInterpolator(mVSwitchAnimatiorInfo.mEditMode_hideNormalInterPolator);
        }
        mEditModeAnimator_showEdit.setStartDelay(isNeedDelayStart ? mVSwitchAnimatiorInfo.mEditMode_ShowEditDelay : 0);
        mEditModeAnimator_showEdit.setDuration(isNeedAnimation ? mVSwitchAnimatiorInfo.mEditMode_ShowEditDuration : 0);
        addVAnimationListener(mEditModeAnimator_showEdit, mVSwitchAnimatiorInfo.mEditMode_showEditListener);

        mEditModeAnimator_hideNormal.setStartDelay(isNeedDelayClose ? mVSwitchAnimatiorInfo.mEditMode_HideNormalDelay : 0);
        mEditModeAnimator_hideNormal.setDuration(isNeedAnimation ? mVSwitchAnimatiorInfo.mEditMode_hideNormalDuration : 0);
        addVAnimationListener(mEditModeAnimator_hideNormal, mVSwitchAnimatiorInfo.mEditMode_hideNormalListener);

        float showEditModeStartValue = 0f;
        // If the hide-edit fade is mid-way, say at alpha 0.4, the show-edit fade starts from 0.4
        // instead of 0, and the old animator is cancelled so the two do not both drive the edit
        // items.
        if (mNormalModeAnimator_hideEdit != null && mNormalModeAnimator_hideEdit.isRunning()) {
            showEditModeStartValue = (float) mNormalModeAnimator_hideEdit.getAnimatedValue("alpha");
            mNormalModeAnimator_hideEdit.cancel();
        }
        float showEditModeEndValue = 1f;
        float hideNormalStartValue = 1f;
        float hideNormalEndValue = 0f;
        mEditModeAnimator_showEdit.setValues(PropertyValuesHolder.ofFloat("alpha", showEditModeStartValue, showEditModeEndValue));
        mEditModeAnimator_showEdit.start();

        // isStarted also covers a show-normal fade still in its start delay; that one is cancelled
        // too, but its value is not read, so the hide fade starts from 1.
        if (mNormalModeAnimator_showNormal != null && mNormalModeAnimator_showNormal.isStarted()) {
            if (mNormalModeAnimator_showNormal.isRunning()) {
                hideNormalStartValue = (float) mNormalModeAnimator_showNormal.getAnimatedValue("alpha");
            }
            mNormalModeAnimator_showNormal.cancel();
        }
        mEditModeAnimator_hideNormal.setValues(PropertyValuesHolder.ofFloat("alpha", hideNormalStartValue, hideNormalEndValue));
        mEditModeAnimator_hideNormal.start();
    }


    /**
     * Parameter order is close delay then start delay, the reverse of switchEditModeAnim;
     * durations here always come from the info object, as there is no flag to skip the animation.
     */
    public void switchNormalMode(boolean isNeedDelayClose, boolean isNeedDelayStart) {
        // Both normal-mode animators are created together, so testing one of them is enough.
        if (mNormalModeAnimator_showNormal == null) {
            mNormalModeAnimator_hideEdit = new ValueAnimator();
            mNormalModeAnimator_hideEdit.setInterpolator(mVSwitchAnimatiorInfo.mNormalMode_hideEditInterPolator);
            mNormalModeAnimator_showNormal = new ValueAnimator();
            mNormalModeAnimator_showNormal.setInterpolator(mVSwitchAnimatiorInfo.mNormalMode_showNormalInterPolator);
        }

        mNormalModeAnimator_hideEdit.setStartDelay(isNeedDelayClose ? mVSwitchAnimatiorInfo.mNormalMode_HideEditDelay : 0);
        mNormalModeAnimator_hideEdit.setDuration(mVSwitchAnimatiorInfo.mNormalMode_HideEditDuration);
        addVAnimationListener(mNormalModeAnimator_hideEdit, mVSwitchAnimatiorInfo.mNormalMode_hideEditListener);

        mNormalModeAnimator_showNormal.setStartDelay(isNeedDelayStart ? mVSwitchAnimatiorInfo.mNormalMode_ShowNormalDelay : 0);
        mNormalModeAnimator_showNormal.setDuration(mVSwitchAnimatiorInfo.mNormalMode_ShowNormalDuration);
        addVAnimationListener(mNormalModeAnimator_showNormal, mVSwitchAnimatiorInfo.mNormalMode_showNormalListener);

        float hideEditStart = 1f;
        float hideEditEnd = 0f;
        // The show-edit alpha is read before cancelling, e.g. 0.7 becomes the hide-edit start so
        // the fade-out continues from there; a show-edit fade still in its delay is cancelled with
        // the start left at 1.
        if (mEditModeAnimator_showEdit != null && mEditModeAnimator_showEdit.isStarted()) {
            if (mEditModeAnimator_showEdit.isRunning()) {
                hideEditStart = (float) mEditModeAnimator_showEdit.getAnimatedValue("alpha");
            }
            mEditModeAnimator_showEdit.cancel();
        }
        float showNormalStart = 0f;
        float showNormalEnd = 1f;
        mNormalModeAnimator_hideEdit.setValues(PropertyValuesHolder.ofFloat("alpha", hideEditStart, hideEditEnd));
        mNormalModeAnimator_hideEdit.start();

        // A running hide-normal fade hands its current alpha to the show-normal fade, which then
        // climbs from that value to 1.
        if (mEditModeAnimator_hideNormal != null && mEditModeAnimator_hideNormal.isRunning()) {
            showNormalStart = (float) mEditModeAnimator_hideNormal.getAnimatedValue("alpha");
            mEditModeAnimator_hideNormal.cancel();
        }
        mNormalModeAnimator_showNormal.setValues(PropertyValuesHolder.ofFloat("alpha", showNormalStart, showNormalEnd));
        mNormalModeAnimator_showNormal.start();
    }

    /**
     * isRunning is false while an animator waits out its start delay, so these checks report false
     * until one animator of a pair is past its delay, and also before the pair exists.
     */
    public boolean isSwitchAnimationRunning() {
        return isSwitchEditModeAnimationRunning() || isSwitchNormaModeAnimationRunning();
    }

    public boolean isSwitchEditModeAnimationRunning() {
        return (mEditModeAnimator_showEdit != null && mEditModeAnimator_hideNormal != null) && (mEditModeAnimator_showEdit.isRunning() || mEditModeAnimator_hideNormal.isRunning());
    }

    public boolean isSwitchNormaModeAnimationRunning() {
        return (mNormalModeAnimator_showNormal != null && mNormalModeAnimator_hideEdit != null) && (mNormalModeAnimator_showNormal.isRunning() || mNormalModeAnimator_hideEdit.isRunning());
    }

    /**
     * Writes into the shared info object; the new listeners are attached on the next
     * switchEditModeAnim call, when addVAnimationListener runs.
     */
    public VSwitchAnimatiorInfo setEditMode_listener(
            VAnimatorListenerAdapter hideNormalListener, VAnimatorListenerAdapter showEditListener) {
        mVSwitchAnimatiorInfo.mEditMode_hideNormalListener = hideNormalListener;
        mVSwitchAnimatiorInfo.mEditMode_showEditListener = showEditListener;
        return mVSwitchAnimatiorInfo;
    }

    /**
     * The new listeners take effect on the next switchNormalMode call, which attaches them to the
     * reused animators.
     */
    public VSwitchAnimatiorInfo setNormalMode_listener(
            VAnimatorListenerAdapter showNormalListener, VAnimatorListenerAdapter hideEditListener) {
        mVSwitchAnimatiorInfo.mNormalMode_showNormalListener = showNormalListener;
        mVSwitchAnimatiorInfo.mNormalMode_hideEditListener = hideEditListener;
        return mVSwitchAnimatiorInfo;
    }
}
