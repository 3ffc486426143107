/*
 * Sends performance events through ffpm.EventReporter when a DetectParam enables them. The
 * constructor fixes four flags: overall support needs a positive FFPM type, and each kind
 * (animation, view draw, memory) needs a non-empty type string. Each report method checks its
 * flags, builds a reporter with getFFPMBuilder, sets a suffixed event id and string parameters,
 * and calls report(). Memory collection adds a size threshold and a once-per-24-hours throttle
 * kept in mLastMemoryReportTime, so the throttle only works across calls on the same instance.
 */
package com.evmerel.widget.common.util.detector;

import android.os.Debug;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.evmerel.widget.common.util.Logit;

import ffpm.EventReporter;

public final class FFPMCollectManager{
    public static final String TAG = "FFPMCollectManager";
    /**
     * These flags are final, so later changes to the DetectParam do not enable or disable
     * reporting. The builders still read its current type and version values.
     */
    public final boolean mSupportFFPM;
    public final boolean mAnimEnable;
    public final boolean mViewDrawEnable;
    public final boolean mMemoryEnable;
    /**
     * Holds the elapsedRealtime of the last memory report; it stays 0 until the first one.
     */
    public long mLastMemoryReportTime = 0;

    public FFPMCollectManager(DetectParam dtParam) {
        mSupportFFPM = dtParam.getFFPMType() > 0;
        mAnimEnable = !TextUtils.isEmpty(dtParam.getFFPMAnimType());
        mViewDrawEnable = !TextUtils.isEmpty(dtParam.getFFPMViewDrawType());
        mMemoryEnable = !TextUtils.isEmpty(dtParam.getFFPMMemoryType());
    }

    /**
     * Each call creates a fresh reporter carrying the FFPM type, the event type string, and the
     * app version name and code. The caller then adds the event id and params.
     */
    private EventReporter getFFPMBuilder(final DetectParam dtParam, String type) {
        EventReporter builder = new EventReporter(dtParam.getFFPMType(), dtParam.getVersionName(), 3, 1);
        builder.setType(type);
        builder.setVersionName(dtParam.getVersionName());
        builder.setVersionCode(dtParam.getVersionCode());

        return builder;
    }

    public boolean isAnimEnable() {
        return mAnimEnable;
    }

    public boolean isMemoryEnable() {
        return mMemoryEnable;
    }

    public boolean isSupportFFPM() {
        return mSupportFFPM;
    }

    public boolean isViewDrawEnable() {
        return mViewDrawEnable;
    }

    private void reportBackgroundAnimation(String animDuration, DetectParam dtParam) {
        // Both the global support flag and the animation flag must be set; otherwise only an error
        // is logged and nothing is sent.
        if (mSupportFFPM && mAnimEnable) {
            EventReporter builder = getFFPMBuilder(dtParam, dtParam.getFFPMAnimType());
            // EventId 添加后缀 _Number
            builder.setEventId(dtParam.getFFPMAnimType() + "_1");
            builder.setParam(1, animDuration);
            builder.report();
        } else {
            Logit.e(TAG, "reportBackgroundAnimation error dtParam:" + dtParam.getFFPMType() +
                    "," + dtParam.getFFPMAnimType());
        }
    }

    private void reportBackgroundViewUpdate(String viewSum, String updateSum, DetectParam dtParam) {
        if (mSupportFFPM && mViewDrawEnable) {
            EventReporter builder = getFFPMBuilder(dtParam, dtParam.getFFPMViewDrawType());
            // EventId 添加后缀 _Number
            builder.setEventId(dtParam.getFFPMViewDrawType() + "_2");
            builder.setParam(1, viewSum);
            builder.setParam(2, updateSum);
            builder.report();
        } else {
            Logit.e(TAG, "reportBackgroundViewUpdate error dtParam:" + dtParam.getFFPMType() +
                    "," + dtParam.getFFPMViewDrawType());
        }
    }

    private void reportWidgetProcessMemory(String totalPss, String nativePss, String dalvikPss,
                                          String otherPss, DetectParam dtParam) {
        if (mSupportFFPM && mMemoryEnable) {
            EventReporter builder = getFFPMBuilder(dtParam, dtParam.getFFPMMemoryType());
            // EventId 添加后缀 _Number
            builder.setEventId(dtParam.getFFPMMemoryType() + "_1");
            builder.setParam(1, totalPss);
            builder.setParam(2, nativePss);
            builder.setParam(3, dalvikPss);
            builder.setParam(4, otherPss);
            builder.report();
        } else {
            Logit.e(TAG, "reportWidgetProcessMemory error dtParam:" + dtParam.getFFPMType() +
                    "," + dtParam.getFFPMMemoryType());
        }
    }

    public void collectBackgroundAnimation(String animDuration, DetectParam dtParam) {
        reportBackgroundAnimation(animDuration, dtParam);
    }

    public void collectBackgroundViewUpdate(String viewSum, View rootView, DetectParam dtParam) {
    }

    /**
     * getTotalPss is in kilobytes, so the limit is 100 MB (102400) for packages in
     * SPECIAL_WIDGET_LIST and 35 MB (35840) for all others. For example, 40000 KB triggers a
     * report only for a package not on the list.
     */
    public void collectWidgetProcessMemory(Debug.MemoryInfo memoryInfo, DetectParam dtParam) {
        boolean shouldNotify = false;
        if (DetectorConstant.MEMORY_INFO.SPECIAL_WIDGET_LIST.contains(dtParam.getBasePackage())) {
            shouldNotify = memoryInfo.getTotalPss() > 102400L;
        } else {
            shouldNotify = memoryInfo.getTotalPss() > 35840L;
        }
        if (shouldNotify) {
            long nowTime = SystemClock.elapsedRealtime();
            // 至少间隔24小时上报一次
            if (nowTime - mLastMemoryReportTime > 86400000L) {
                reportWidgetProcessMemory("totalPss:" + memoryInfo.getTotalPss(), "nativePss:" + memoryInfo.nativePss,
                        "dalvikPss:" + memoryInfo.dalvikPss, "otherPss:" + memoryInfo.otherPss, dtParam);
                // The timer restarts here even when reportWidgetProcessMemory only logged because
                // memory reporting is disabled.
                mLastMemoryReportTime = SystemClock.elapsedRealtime();
            } else {
                Logit.w(TAG, "collectWidgetProcessMemory must exceed 24h nowTime:" + nowTime + ",mLastMemoryReportTime:" + mLastMemoryReportTime);
            }
        }
    }
}
