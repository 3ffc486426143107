package com.torviria.widget.toolbar.listener;

import android.animation.Animator;

/**
 * Follows the animation of a toolbar menu view added or removed; the animator is null when no
 * animation ran.
 */
public interface onMenuAnimationListener {
    void onAnimationStart(Animator animator);

    void onAnimationEnd(Animator animator);

    void onAnimationCancel(Animator animator);

    void onAnimationRepeat(Animator animator);
}
