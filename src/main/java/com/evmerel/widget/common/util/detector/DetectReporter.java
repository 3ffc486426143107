/*
 * Sends detector results to a system exception-policy service that is reached only through
 * reflection. Each of the three public report methods reads the base package and a detector id
 * from DetectManager, logs them and hands the values to reportEventToEpm. That method packs the
 * values into ContentValues on LightWorkerThread. The worker then calls
 * reportEventToEpmByReflection, which resolves the service class, its singleton and its
 * reportEvent method once and keeps them in static fields for later calls.
 */
package com.evmerel.widget.common.util.detector;

import android.content.ContentValues;
import android.os.Process;
import android.os.SystemClock;

import com.evmerel.widget.common.util.Logit;
import com.evmerel.widget.common.util.thread.LightWorkerThread;

import java.lang.reflect.Method;

/**
 * 帧率检测上报
 */
public final class DetectReporter {
    public static final String TAG = "DetectReporter";
    /**
     * Cached reflection handles. Each is filled on its first successful lookup, so if a later step
     * throws, the next call retries only the handles that are still null.
     */
    public static Object sExceptionPolicyManagerInstance = null;
    public static Class<?> sEpmClazz = null;
    public static Method sGetInstanceMethod = null, sReportEventMethod = null;

    /**
     * Picks the id in priority order, treating -1 as unset: the base detector id if set, else the
     * host detector id, else a fixed fallback.
     */
    public static int getDetectorId() {
        if (DetectManager.getInstance().getBaseDetectorId() != -1) {
            return DetectManager.getInstance().getBaseDetectorId();
        } else if (DetectManager.getInstance().getHostDetectorId() != -1) {
            return DetectManager.getInstance().getHostDetectorId();
        }

        return 201505;
    }

    public static void reportEventToEpm(final String pkgName, final int detectId,
                                        final int finalFrameRatio, final float vSyncTime) {
        Runnable changeRunner = new Runnable() {
            @Override
            public void run() {
                // The timestamp is taken when the worker runs the task, not when the report was
                // requested.
                final long time = SystemClock.elapsedRealtime();
                ContentValues mContentValues = new ContentValues();
                mContentValues.put("jank_type", detectId);
                mContentValues.put("uid", Process.myUid());
                // The drop_time key carries whichever metric the caller passes in, such as a frame
                // ratio percentage or a value from the run-time detector.
                mContentValues.put("drop_time", finalFrameRatio);
                mContentValues.put("vsync_time", vSyncTime);
                mContentValues.put("pkgname", pkgName);

                reportEventToEpmByReflection(time, mContentValues);
            }
        };

        LightWorkerThread.getInstance().post(changeRunner);
    }

    /**
     * Any failure, such as the class being absent on the device, is logged and swallowed. Callers
     * never see an exception, and that event is simply dropped.
     */
    public static void reportEventToEpmByReflection(long now, ContentValues cv) {
        try {
            if (sEpmClazz == null) {
                sEpmClazz = (Class<?>) Class.forName("vivo.app.epm.ExceptionPolicyManager");
            }

            if (sGetInstanceMethod == null) {
                sGetInstanceMethod = sEpmClazz.getMethod("getInstance");
                sGetInstanceMethod.setAccessible(true);
            }
            if (sExceptionPolicyManagerInstance == null) {
                sExceptionPolicyManagerInstance = sGetInstanceMethod.invoke(null);
            }
            if (sReportEventMethod == null) {
                sReportEventMethod = sEpmClazz.getMethod("reportEvent", int.class, long.class, ContentValues.class);
                sReportEventMethod.setAccessible(true);
            }

            sReportEventMethod.invoke(sExceptionPolicyManagerInstance, 2001, now, cv);
            Logit.i(TAG, "reportEventToEpmByReflection--->success");
        } catch (Exception e) {
            Logit.e(TAG, "reportEventToEpmByReflection--->exception:", e);
        }
    }

    public static void reportViewDrawDetect(int ratio, float vsyncTime) {
        String pkgName = DetectManager.getInstance().getBasePackage();
        int detectId = getDetectorId();
        Logit.d(TAG, "reportViewDrawDetect--->packageName:" + pkgName + ",detectorId:" + detectId);
        reportEventToEpm(pkgName, detectId, ratio, vsyncTime);
    }

    public static void reportFrameDetect(int finalFrameRatio, float vsyncTime) {
        String pkgName = DetectManager.getInstance().getBasePackage();
        int detectId = getDetectorId();
        Logit.d(TAG, "reportFrameDetect--->packageName:" + pkgName + ",detectorId:" + detectId);
        reportEventToEpm(pkgName, detectId, finalFrameRatio, vsyncTime);
    }

    public static void reportRunTimeDetect(int runTimeMills, float vsyncTime) {
        String pkgName = DetectManager.getInstance().getBasePackage();
        int detectId = getDetectorId();
        Logit.d(TAG, "reportRunTimeDetect--->packageName:" + pkgName + ",detectorId:" + detectId);
        reportEventToEpm(pkgName, detectId, runTimeMills, vsyncTime);
    }
}
