/*
 * Measures animation smoothness by counting Choreographer frames between beginDetect and endDetect
 * on one process-wide instance. beginDetect registers VSyncFrameCallback, which adds the current
 * frame interval for each frame delivered and reposts itself while mDetected is true. endDetect
 * takes the elapsed time, compares it with the summed frame time in getFrameRatio, and reports low
 * ratios through DetectReporter. mDetectTag guards against overlapping detections: a non-empty tag
 * blocks a new begin, and only an end with the same tag finishes the detection.
 */
package com.evmerel.widget.common.util.detector;

import android.text.TextUtils;
import android.view.Choreographer;

import com.evmerel.widget.common.util.Logit;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class FrameDetector implements IBaseDetector {
    public static final int ANIMATION_FRAME_RATIO = 80;
    public static final long ANIMATION_MAX_TIME = 3000000L;
    public static final long ANIMATION_MIN_TIME = 200000L;
    public static final boolean DEBUG_DRAW = false;
    public static final String TAG = "FrameWgtDetector";
    public final VSyncFrameCallback mFrameCallback = new VSyncFrameCallback();
    /**
     * Elapsed nanoseconds between the last matching begin and end. It is 0 until the first end,
     * which makes getFrameRatio return 100.
     */
    public long mAnimDurationNano = 0;
    /**
     * True while a detection runs; the frame callback keeps reposting itself only while this
     * holds.
     */
    public boolean mDetected = false;
    public long mBeginTime = 0L;

    public String mDetectTag = "";
    public Class<?> mChoreographerClass;
    public Method mGetFrameMethod;
    public Field mFrameField;

    private FrameDetector() {

    }

    /**
     * Reads Choreographer's private mFrameIntervalNanos by reflection, caching the class and
     * field. Any failure is logged and gives 0, so that frame adds nothing to the total.
     */
    private long getFrameIntervalNanos() {
        long frameIntervalNanos = 0L;
        try {
            if (mChoreographerClass == null) {
                mChoreographerClass = Class.forName("android.view.Choreographer");
            }
            if (mFrameField == null) {
                mFrameField = mChoreographerClass.getDeclaredField("mFrameIntervalNanos");
                mFrameField.setAccessible(true);
            }

            Object object = mFrameField.get(Choreographer.getInstance());
            if (object instanceof Long) {
                frameIntervalNanos = (long) object;
            }

        } catch (Exception e) {
            Logit.e(TAG, "getFrameIntervalNanos", e);
        }
        return frameIntervalNanos;
    }

    public static FrameDetector getInstance() {
        return FrameDetector.Instance.sInstance;
    }

    private long getLastFrameIntervalNanos() {
        long frameIntervalNanos = 0L;
        try {
            if (mChoreographerClass == null) {
                mChoreographerClass = Class.forName("android.view.Choreographer");
            }
            if (mGetFrameMethod == null) {
                mGetFrameMethod = mChoreographerClass.getMethod("getFrameIntervalNanos");
                mGetFrameMethod.setAccessible(true);
            }

            Object object = mGetFrameMethod.invoke(Choreographer.getInstance());
            if (object instanceof Long) {
                frameIntervalNanos = (long) object;
            }

        } catch (Exception e) {
            Logit.e(TAG, "getLastFrameIntervalNanos", e);
        }
        return frameIntervalNanos;
    }

    private void resetStateInternal() {
        this.mFrameCallback.resetStatus();
        this.mDetected = false;
        resetAnimType();
    }

    public void beginDetect(String eventTag) {
        try {
            Logit.d(TAG, "beginDetect mDetectTag:" + mDetectTag + ",eventTag:" + eventTag);
            // 防止动画重入，如果动画已经启动过了，则不再往下进行
            if (!TextUtils.isEmpty(mDetectTag)) {
                Logit.d(TAG, "beginDetect last detect not-finished, skip this detect");
                return;
            }
            // Removing before posting keeps at most one pending registration of the callback, and
            // the counters are cleared after posting so the new detection starts from zero.
            // Choreographer.getInstance needs a Looper on this thread; if there is none, the
            // exception lands in the catch.
            Choreographer.getInstance().removeFrameCallback(this.mFrameCallback);
            Choreographer.getInstance().postFrameCallback(this.mFrameCallback);
            this.mFrameCallback.resetStatus();
            this.mBeginTime = System.nanoTime();
            this.mDetected = true;
            mDetectTag = eventTag;
        } catch (Exception e) {
            Logit.e(TAG, "beginDetect error:" + e);
        }
    }

    public void endDetect(String eventTag, boolean debugDetect) {
        Logit.d(TAG, "endDetect animDuration:" + (mAnimDurationNano / 1000L)
                + ",eventTag:" + eventTag + ",mDetectTag:" + mDetectTag);
        // A mismatched end leaves mDetected and the tag untouched, so the callback keeps running
        // until a matching end or resetState.
        if (!eventTag.equals(mDetectTag)) {
            Logit.d(TAG, "endDetect not match with beginDetect, skip this detect");
            return;
        }

        this.mDetected = false;

        long endTime = System.nanoTime();

        this.mAnimDurationNano = endTime - this.mBeginTime;

        reportDetectIfNeeded(debugDetect);
        // Clearing the tag lets the next beginDetect start. The frame counters stay as they are
        // until that begin resets them.
        resetAnimType();
    }

    @Override
    public String getDetectTag() {
        return mDetectTag;
    }

    @Override
    public int getFrameRatio() {
        if (this.mAnimDurationNano == 0) {
            return 100;
        }
        // Each frame adds one interval, so the ratio is delivered frames over expected frames. For
        // example, at 120 Hz a 0.5 s animation (500,000,000 ns) with 48 frames of 8,333,333 ns
        // sums to 400,000,000 ns, giving 80.
        float frameRatio = this.mFrameCallback.mTotalFrameDuration * 100.0F / this.mAnimDurationNano;
        return Math.round(frameRatio);
    }

    @Override
    public float getVsyncTime() {
        return 8333.333F;       // 120帧的帧周期
    }

    @Override
    public boolean isCompleted() {
        return !mDetected;
    }

    @Override
    public void reportDetectIfNeeded(boolean debugDetect) {
        long animDurationMicros = this.mAnimDurationNano / 1000L;    // nano convert to micro
        // The bounds are in microseconds: only animations from 0.2 s up to, but not including, 3 s
        // are considered.
        if (animDurationMicros < 200000L || animDurationMicros >= 3000000L) {
            // would not count the very short or long anim.
            return;
        }
        float vsyncTime = getVsyncTime();
        int frameRatio = getFrameRatio();
        Logit.d(TAG, "reportDetectIfNeeded animDurationNano:" + this.mAnimDurationNano + ",mTotalFrameDuration:"
                + mFrameCallback.mTotalFrameDuration + ",frameRatio:" + frameRatio
                + ",frames:" + mFrameCallback.mFrames + ",debugDetect:" + debugDetect);
        // The ratio can exceed 100, so it is capped. A ratio of 0, or of 80 and above, is sent
        // only when debugDetect is set. For example, 47 frames in the case above gives 78 and is
        // reported.
        frameRatio = Math.min(100, frameRatio);
        if ((frameRatio > 0 && frameRatio < ANIMATION_FRAME_RATIO) || debugDetect) {
            DetectReporter.reportFrameDetect(frameRatio, vsyncTime);
        }
    }

    public void resetAnimType() {
        mDetectTag = "";
    }

    /**
     * Lets a stuck detection be abandoned: reposting stops after at most one more frame, the
     * counters are zeroed and the tag is cleared.
     */
    public void resetState(String caller) {
        Logit.d(TAG, "resetState caller:" + caller);
        resetStateInternal();
    }

    /**
     * The holder class creates the singleton lazily and thread-safely on the first getInstance
     * call.
     */
    private static final class Instance {
        public static final FrameDetector sInstance = new FrameDetector();
    }

    private class VSyncFrameCallback implements Choreographer.FrameCallback {
        public long mTotalFrameDuration = 0;
        public int mFrames = 0;

        public void resetStatus() {
            this.mFrames = 0;
            this.mTotalFrameDuration = 0;
        }

        @Override
        public void doFrame(final long frameTimeNanos) {
            this.mFrames++;
            long frameInterval = getFrameIntervalNanos();
            this.mTotalFrameDuration += frameInterval;

            try {
                if (mDetected) {
                    Choreographer.getInstance().postFrameCallback(this);
                }
            } catch (Exception e) {
                Logit.e(TAG, "doFrame Detect error:" + e);
            }
        }
    }

}
