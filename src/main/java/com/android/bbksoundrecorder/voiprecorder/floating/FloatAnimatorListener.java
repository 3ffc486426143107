/*
 * Optional animation start and end callbacks; both default to no-ops, so implementers override
 * only the one they need.
 */
package com.android.bbksoundrecorder.voiprecorder.floating;

import android.animation.Animator;

public interface FloatAnimatorListener {

    default void onAnimationStart(Animator animation) {}

    default void onAnimationEnd(Animator animation) {}

}
