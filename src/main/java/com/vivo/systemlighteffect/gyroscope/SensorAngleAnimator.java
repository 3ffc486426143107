/*
 * Drives a fraction from 0 to 1 over a fixed duration using Choreographer frame callbacks,
 * throttled to a target frame rate, and reports each step to an AngleAnimatorUpdateListener.
 * start() records the start time and posts the frame callback. Each doFrame then either skips the
 * frame and reposts, reports a fraction and reposts, or reports 1.0 and stops. Set fps, duration
 * and listener before start(). All work runs on the thread whose Choreographer was used, because
 * Choreographer.getInstance() is per thread.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.os.SystemClock;
import android.view.Choreographer;

import androidx.annotation.Keep;

import util.Logger;

@Keep
class SensorAngleAnimator {

    private static final int DEFAULT_FPS = 30;
    private static final String TAG = "SensorAngleAnimator";
    private AngleAnimatorUpdateListener mUpdateListener;
    private int mFps = DEFAULT_FPS;
    /**
     * Frame interval in whole milliseconds; the default 30 fps gives 1000 / 30 = 33 ms.
     */
    private int mFrameIntervalMs = 1000 / mFps;
    private int mDuration = 100;
    private boolean mIsRunning = false;
    private long mStartTime;
    /**
     * While this is 0 (initially or after cancel()), the first frame always passes the throttle.
     */
    private long mLastUpdateTimeMs;
    private float mCurrentFraction = 0f;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!mIsRunning) {
                return;
            }

            long currentTimeMs = frameTimeNanos / 1000000L;
            long elapsedMs = currentTimeMs - mLastUpdateTimeMs;
            if (SensorAngleUtils.logDebug) {
                Logger.debug(TAG, "doFrame(): currentTimeMs=" + currentTimeMs + ", lastUpdateTime=" + mLastUpdateTimeMs +
                        ", elapsedMs=" + elapsedMs + ", frameInterval=" + mFrameIntervalMs + ", frameTimeNanos=" + frameTimeNanos);
            }

            // Wait for the next frame until at least 80% of the frame interval has passed
            if (elapsedMs < mFrameIntervalMs * 0.8) {
                // With the 33 ms interval the cutoff is 26.4 ms, so on a 60 Hz display (about 16.7
                // ms per frame) roughly every second frame is reported. Skipped frames are
                // reposted so the loop keeps running.
                Choreographer.getInstance().postFrameCallback(this);
                return;
            }

            long elapsedTime = currentTimeMs - mStartTime;
            // Once the duration is reached, the final fraction 1.0 is reported once and the loop
            // ends. A duration of 0 gets here on the first frame that passes the throttle.
            if (elapsedTime >= mDuration) {
                mCurrentFraction = 1.0f;
                if (mUpdateListener != null) {
                    mLastUpdateTimeMs = currentTimeMs;
                    mUpdateListener.onFractionUpdate(frameTimeNanos, mCurrentFraction);
                }
                stop();
                return;
            }

            // Example: 50 ms into a 100 ms run gives 0.5.
            mCurrentFraction = (float) elapsedTime / mDuration;
            if (mUpdateListener != null) {
                mLastUpdateTimeMs = currentTimeMs;
                mUpdateListener.onFractionUpdate(frameTimeNanos, mCurrentFraction);
            }

            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    /**
     * Unlike stop(), also resets the fraction and the throttle timestamp, so the next start()
     * reports on its first frame.
     */
    void cancel() {
        stop();
        mCurrentFraction = 0;
        mLastUpdateTimeMs = 0;
    }

    float getCurrentFraction() {
        return mCurrentFraction;
    }

    long getDuration() {
        return mDuration;
    }

    int getFps() {
        return mFps;
    }

    boolean isRunning() {
        return mIsRunning;
    }

    void setDuration(int duration) {
        mDuration = duration;
    }

    void setFps(int fps) {
        mFps = fps;
        // An fps of 0 would divide by zero, so the interval becomes Integer.MAX_VALUE.
        // SensorAngleCalculator bypasses the animator when getFps() returns 0.
        mFrameIntervalMs = fps == 0 ? Integer.MAX_VALUE : 1000 / fps;
    }

    void setOnUpdateListener(AngleAnimatorUpdateListener listener) {
        mUpdateListener = listener;
    }

    /**
     * Ignored while running, so a restart from fraction 0 needs stop() first, as
     * SensorAngleCalculator.update() does.
     */
    void start() {
        if (mIsRunning) {
            return;
        }

        mStartTime = SystemClock.uptimeMillis();
        mIsRunning = true;
        mCurrentFraction = 0;

        // Removing first ensures at most one pending callback, even if one was still queued.
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        Choreographer.getInstance().postFrameCallback(frameCallback);
        if (SensorAngleUtils.logDebug) {
            Logger.debug(TAG, "start(): fps=" + mFps + ", duration=" + mDuration + ", frameIntervalMs=" + mFrameIntervalMs);
        }
    }

    /**
     * Leaves the fraction at its last value; cancel() resets it.
     */
    void stop() {
        mIsRunning = false;
        Choreographer.getInstance().removeFrameCallback(frameCallback);
    }

    interface AngleAnimatorUpdateListener {
        void onFractionUpdate(long frameTimeNanos, float fraction);
    }
}
