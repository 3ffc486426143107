/*
 * Times a tagged section with the wall clock and reports it when it runs longer than a
 * level-dependent limit. beginDetect records the start time, tag and level. A matching endDetect
 * checks the elapsed time and clears the tag so the next section can begin.
 */
package com.evmerel.widget.common.util.detector;

import android.text.TextUtils;

import com.evmerel.widget.common.util.Logit;

/**
 * 函数调用耗时检测
 */

public class RunTimeDetector implements IBaseDetector {
    public static final String TAG = "RunTimeDetector";
    public long mBeginTime = 0L;
    public boolean mCompleted = true;

    public String mDetectTag = "";
    public int mLevel;

    public void beginDetect(String eventTag, int level) {
        Logit.d(TAG, "beginDetect mDetectTag:" + mDetectTag + ",eventTag:" + eventTag);
        // Returns early while a tagged detection is still in progress.
        if (!TextUtils.isEmpty(mDetectTag)) {
            return;
        }
        this.mBeginTime = System.currentTimeMillis();
        mDetectTag = eventTag;
        mLevel = level;
        this.mCompleted = false;
    }

    public void endDetect(String eventTag, boolean debugDetect) {
        Logit.d(TAG, "endDetect eventTag:" + eventTag + ",mDetectTag:" + mDetectTag);
        // Completion is set before the tag check, so isCompleted turns true even for a mismatched
        // end, while the tag still blocks new begins.
        mCompleted = true;
        if (!eventTag.equals(mDetectTag)) {
            return;
        }

        reportDetectIfNeeded(debugDetect);
        mDetectTag = "";
    }

    @Override
    public String getDetectTag() {
        return mDetectTag;
    }

    @Override
    public int getFrameRatio() {
        return 60;
    }

    @Override
    public float getVsyncTime() {
        return 8333.333F;
    }

    @Override
    public boolean isCompleted() {
        return mCompleted;
    }

    @Override
    public void reportDetectIfNeeded(boolean debugDetect) {
        long runTimeMills = System.currentTimeMillis() - mBeginTime;
        Logit.d(TAG, "reportDetectIfNeeded runTimeMills:" + runTimeMills
                + ",debugDetect:" + debugDetect);

        // The limit comes from DetectorHelper.getRuntimeMills; for example, level 1 allows 120 ms,
        // so a 130 ms run is reported. The report carries the fixed values from getFrameRatio and
        // getVsyncTime.
        if (runTimeMills > DetectorHelper.getRuntimeMills(mLevel) || debugDetect) {
            DetectReporter.reportRunTimeDetect(getFrameRatio(), getVsyncTime());
        }
    }

}
