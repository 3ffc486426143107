/*
 * Makes sure an animation's start and end callbacks each fire at most once, and ends the animation
 * on a main-thread timer if its driver never reports completion. startAnimation notifies start and
 * schedules the timed end. updateProgress starts the animation on its first call and then forwards
 * the value. endAnimation notifies end once and removes the pending timer. The flags are never
 * reset, so each run needs a new instance.
 */
package com.vivo.rxui.view.sideview;

import android.os.Handler;
import android.os.Looper;

import app.util2.VLogUtils2;

/**
 * 类简介：动画状态
 * 功能介绍：状态的控制和延迟结束动画
 */
class AnimationCallbackState {
    private final String TAG = "AnimateCallBackState";
    private boolean started = false;
    private boolean ended = false;
    private AnimationListener listener;
    /**
     * Bound to the main looper, so the timed end always runs on the UI thread whichever thread
     * started the animation.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int durationMs;
    Runnable delayedEndTask = new Runnable() {
        @Override
        public void run() {
            VLogUtils2.debug(TAG, "delayedEndAnimation run");
            endAnimation();
        }
    };

    public AnimationCallbackState(AnimationListener listener, int durationMs) {
        this.listener = listener;
        this.durationMs = durationMs;
    }

    public void cancelDelayedEnd() {
        VLogUtils2.debugIfEnabled(TAG, "clear");
        handler.removeCallbacks(delayedEndTask);
    }

    public void endAnimation() {
        VLogUtils2.debug(TAG, "endAnimation : " + ended);
        if (isEnded()) {
            return;
        }
        ended = true;
        // Removing the posted task here stops a timed end from running after a normal end; the
        // ended flag already makes such a call a no-op.
        cancelDelayedEnd();
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isStarted() {
        return started;

    }

    public void startAnimation() {
        VLogUtils2.debug(TAG, "startAnimation : " + started);
        if (isStarted()) {
            return;
        }
        started = true;
        if (listener != null) {
            listener.onAnimationStart();
        }
        // The timed end runs 33 ms after the nominal duration, so a 450 ms animation is forced to
        // end at 483 ms if no real end arrives first.
        handler.postDelayed(delayedEndTask, durationMs + 33);
    }

    public void updateProgress(float progress) {
        if (!isStarted()) {
            VLogUtils2.debugIfEnabled(TAG, "updateAnimation startAnimation");
            startAnimation();
        }
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

}
