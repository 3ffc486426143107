/*
 * Callbacks for an animation's start, its progress on each frame, and its end.
 */
package com.vivo.rxui.view.sideview;

interface AnimationListener {
    void onProgress(float progress);

    void onAnimationStart();

    void onAnimationEnd();
}
