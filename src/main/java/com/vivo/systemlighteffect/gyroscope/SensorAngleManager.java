/*
 * Keeps one process-wide manager that runs an attitude calculator on a background handler thread
 * and hands each attitude update to every registered callback. The first registration starts the
 * calculator and arms a 60-second timeout, which forces a stable pass and then clears all
 * callbacks. Removing the last callback, or clearing, stops the calculator. Each callback owns a
 * SensorData copied from one shared baseline sample and updated in place, so deltas and change
 * checks are measured from where the motion began. A stable runnable on the main handler fires
 * after 2 seconds without updates, or at once on violent shake.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.vivo.systemlighteffect.gyroscope.bean.SensorConfig;
import com.vivo.systemlighteffect.gyroscope.bean.SensorData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import util.Logger;
import util.MethodInvoker;
import util.Trace2;

/**
 * 提供绕X,Y,Z轴的旋转角度
 */
@Keep
public final class SensorAngleManager {

    private static final String TAG = "SensorAngleManager";

    /**
     * Volatile so the double-checked lock in getInstance() cannot publish a partly constructed
     * instance.
     */
    private static volatile SensorAngleManager sInstance;

    /**
     * The same SensorData object is passed to a callback on every update and is mutated in place,
     * so a held reference keeps seeing later values.
     */
    public interface SensorAngleCallback {
        /**
         * 传感器回调数据
         */
        void onSensorData(SensorData sensorData);

        /**
         * 注销回调时，若角度发生了变化则回调，用于重置角度
         */
        default void onAngleReset() {
        }

        /**
         * 在静止一定时间后且角度发生了变化时回调，返回true时会移除该回调对应的传感器数据
         */
        default boolean onAngleStable2(SensorData sensorData) {
            // Returning false keeps the callback's data object, so later updates keep mutating it;
            // true drops it, and the next update seeds a fresh copy from a new baseline.
            return false;
        }
    }

    /**
     * 传感器配置
     */
    private final SensorConfig mSensorConfig = new SensorConfig();

    /**
     * 处理数据的回调
     */
    private final List<SensorAngleCallback> mCallbackList = new CopyOnWriteArrayList<>();

    /**
     * 每个回调对应的传感器数据，在unregisterCallback()和StableRunnable中会与初始数据进行比较，
     * 根据角度是否有变化，决定是否回调onAngleReset()、onAngleStable2()。
     */
    private final Map<SensorAngleCallback, SensorData> mDataMap = new ConcurrentHashMap<>();

    /**
     * Guards creation, start and stop of mCalculator on the worker thread.
     */
    private final Object mLock = new Object();

    /**
     * Runs the stable, timeout and clear runnables on the main looper, so they execute one after
     * another in post order.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Start and stop are posted here in call order, so a stop queued after a start always runs
     * after it.
     */
    private final Handler mThreadHandler; // 在非ui线程上执行的Handler，一直不销毁

    /**
     * Created and set back to null only inside mLock on the worker thread.
     */
    private SensorAngleCalculator mCalculator;

    /**
     * Maps each view root to the suppression flag last sent to it. Weak keys let dropped roots
     * fall out. Guarded by this instance's monitor and set to null once every suppression is
     * undone.
     */
    private WeakHashMap<Object, Boolean> mViewRootImplRefMap;
    /**
     * When false, attitude updates are ignored entirely: no stable timer and no callback delivery.
     */
    private boolean mUiRefresh = true;
    private Runnable mStableRunnable = null;
    private Runnable mTimeoutRunnable = null;

    /**
     * Shared baseline: the first sample after a start or a stable pass. New per-callback data is
     * copied from it, and change checks compare against it.
     */
    private SensorData mInitData = null;
    /**
     * Shared SensorData and angle for getRotateAngleCache() when several callbacks exist; cleared
     * whenever the baseline is cleared.
     */
    private SensorData mCacheData = null;
    private float mCacheAngle = 0f;

    /**
     * Applies the default config, then starts a worker thread that is never quit.
     */
    private SensorAngleManager() {
        initSensorConfig();
        HandlerThread handlerThread = new HandlerThread("SensorAngle-" + hashCode());
        handlerThread.start();
        mThreadHandler = handlerThread.getThreadHandler();
    }

    public static SensorAngleManager getInstance() {
        if (sInstance == null) {
            synchronized (SensorAngleManager.class) {
                if (sInstance == null) {
                    sInstance = new SensorAngleManager();
                }
            }
        }
        return sInstance;
    }

    private void initSensorConfig() {
        // These match the fallbacks of SensorAngleUtils' debug getters (delay 1, mode 1, angle 3,
        // axis 0, fps 30, same type), and updateDebugSensorConfig() also passes 100, so enabling
        // debug with no settings changes nothing.
        setSensorConfig(1, 66629, 1, 3, 0, 30, 100);
    }

    /**
     * 注册回调。首次注册时启动传感器，60秒超时后会清除所有回调。
     */
    public void registerCallback(Context context, SensorAngleCallback callback) {
        // An Activity resolves to its Application; a null context gives null and the early return
        // below.
        Context appContext = SensorAngleUtils.getAppLicationContext(context);
        if (appContext == null || callback == null) {
            Logger.warn(TAG, "registerCallback(): invalid data, context=" + context
                    + ", appContext=" + appContext + ", callback=" + callback + ", " + logInfo());
            return;
        }
        // An empty list marks the first registration since the last stop. Debug config is
        // reloaded, then the calculator is started and the timeout rearmed before the callback is
        // added.
        if (mCallbackList.isEmpty()) {
            // debugSensor()中如果开启了log，SensorAngleUtils.logDebug=true
            if (SensorAngleUtils.debugSensor(appContext)) {
                updateDebugSensorConfig(appContext);
            }
            startCalculator(appContext, mSensorConfig, "registerCallback");
        }
        if (mCallbackList.contains(callback)) {
            // 避免重复register
            return;
        }

        Logger.info(TAG, "registerCallback(): context=" + context + ", appContext=" + appContext
                + ", callback=" + callback + ", " + logInfo());
        // Added after the start is posted; if an update is delivered before this line, that update
        // skips this callback.
        mCallbackList.add(callback);
    }

    private void startCalculator(@NonNull Context context, @NonNull SensorConfig sensorConfig,
                                 @NonNull String from) {
        // A debug-disabled sensor returns before the baseline reset and before any timeout is
        // armed.
        if (SensorAngleUtils.isSensorDisable(context)) {
            Logger.debug(TAG, "startCalculator(): from " + from + ", return by sensor disabled!");
            return;
        }

        mUiRefresh = SensorAngleUtils.getSensorUiRefresh(context);
        Logger.debug(TAG, "startCalculator(): mUiRefresh=" + mUiRefresh + ", mCalculator=" + mCalculator);
        // Clearing the baseline makes the first update after this start capture a new one.
        mInitData = null;
        mCacheData = null;
        mThreadHandler.post(() -> {
            synchronized (mLock) {
                // A calculator left from an earlier start is reused and started again rather than
                // replaced.
                if (mCalculator == null) {
                    mCalculator = new SensorAngleCalculator();
                    AttitudeListener listener = createAttitudeListener();
                    mCalculator.setListener(listener);
                }
                // Throwable is caught so a failed start is only logged and the worker thread keeps
                // running.
                try {
                    mCalculator.start(context, sensorConfig);
                } catch (Throwable e) {
                    Logger.error(TAG, "startCalculator(): ", e);
                }
            }
        });
        // Each start removes any pending timeout and posts it again, so the timeout fires 60 s
        // after the latest start.
        synchronized (SensorAngleManager.this) {
            if (mTimeoutRunnable != null) {
                mHandler.removeCallbacks(mTimeoutRunnable);
            } else {
                // The timeout runs on the main thread: resetStableAngle() posts the stable pass
                // first, and the clear is posted after it, so callbacks get onAngleStable2()
                // before being dropped.
                mTimeoutRunnable = () -> {
                    Logger.debug(TAG, "startCalculator(): timeout");
                    resetStableAngle();
                    mHandler.post(() -> clearAllCallback(null));
                };
            }
            mHandler.postDelayed(mTimeoutRunnable, 60 * 1000);
        }
    }

    private String logInfo() {
        return "callbackList.size=" + mCallbackList.size() + ", hashCode=" + hashCode();
    }

    @NonNull
    private AttitudeListener createAttitudeListener() {
        return new AttitudeListener() {
            /**
             * @param euler [pitch, roll, yaw]
             */
            @Keep
            @Override
            public void onAttitudeUpdate(float[] euler, float[] quaternion, long timestamp, int shakeState) {
                // Euler order is [pitch, roll, yaw], as the javadoc above states.
                float pitch = euler[0];
                float roll = euler[1];
                float yaw = euler[2];
                Logger.info(TAG, "onAttitudeUpdate(): shakeState=" + shakeState
                        + ", euler=" + Arrays.toString(euler)
                        + ", quaternion=" + Arrays.toString(quaternion)
                        + ", timestamp=" + timestamp
                        + ", initData=" + mInitData);
                if (!mUiRefresh) {
                    return;
                }
                // One stable runnable instance is shared with resetStableAngle(). Removing its
                // pending post before posting again keeps at most one queued.
                final Runnable stableRunnable;
                if (mStableRunnable != null) {
                    mHandler.removeCallbacks(mStableRunnable);
                    stableRunnable = mStableRunnable;
                } else {
                    stableRunnable = createStableRunnable();
                    mStableRunnable = stableRunnable;
                }
                if (shakeState == 3) {
                    // 猛烈晃动时，立即切换到静止状态
                    mHandler.post(stableRunnable);
                    // A violent-shake sample is not delivered to callbacks.
                    Logger.debug(TAG, "onAttitudeUpdate(): return by violent shake");
                    return;
                }
                // 每次更新都会重新延迟2秒，静止2秒后才执行StableRunnable
                mHandler.postDelayed(stableRunnable, 2000);

                // Exceptions are caught per callback inside the loop, so endSection() is always
                // reached and one failing callback does not stop the others.
                Trace2.beginSection("SensorAngleUpdate");
                for (SensorAngleCallback callback : mCallbackList) {
                    try {
                        // A callback's first update copies the baseline, then updateSensorData()
                        // records movement from it. For example, with baseline roll 10 and new
                        // roll 14, deltaRoll becomes 4 and roll 14; a next roll of 15 gives
                        // deltaRoll 1.
                        SensorData data = mDataMap.computeIfAbsent(callback, sensorAngleCallback ->
                                createDataSnapshot(roll, pitch, yaw, quaternion, timestamp, sensorAngleCallback));
                        updateSensorData(data, roll, pitch, yaw, quaternion, timestamp);
                        callback.onSensorData(data);
                    } catch (Exception e) {
                        Logger.error(TAG, "onAttitudeUpdate(): ", e);
                    }
                }
                Trace2.endSection();
            }

            private SensorData createDataSnapshot(float roll, float pitch, float yaw, float[] quaternion,
                                                  long timestamp, SensorAngleCallback key) {
                // The first callback needing data after a reset turns the current sample into the
                // shared baseline; others copy that same baseline, so every callback measures from
                // one start.
                SensorData initData = mInitData;
                if (initData == null) {
                    initData = new SensorData(roll, pitch, yaw, quaternion, timestamp);
                    mInitData = initData;
                }
                return new SensorData(initData.getRoll(), initData.getPitch(), initData.getYaw(),
                        initData.getQuaternion(), initData.getTimestamp());
            }
        };
    }

    /**
     * 注销回调。所有回调注销后会停止传感器。
     */
    public void unregisterCallback(Context context, SensorAngleCallback callback) {
        if (callback == null) {
            return;
        }
        boolean result = mCallbackList.remove(callback);
        // Data is removed even when the callback was not in the list.
        SensorData sensorData = mDataMap.remove(callback);
        if (!result) {
            if (SensorAngleUtils.logDebug) {
                Logger.info(TAG, "unregisterCallback(): result false");
            }
            return;
        }

        // Compares the callback's last data with the current baseline. If the baseline was cleared
        // by a stable pass, SensorData's own isChangedAngle() decides.
        if (isChangedAngle(sensorData, mInitData, "unregisterCallback")) {
            Trace2.beginSection("SensorAngleReset-unregister");
            callback.onAngleReset();
            Trace2.endSection();
        }

        Logger.info(TAG, "unregisterCallback(): context=" + context
                + ", callback=" + callback + ", " + logInfo());
        // The last callback is gone: undo GPU suppression, stop the calculator and cancel any
        // pending stable pass.
        if (mCallbackList.isEmpty()) {
            resetViewRootImplSuppressedGpuFreq();
            stopCalculator("unregisterCallback");
            if (mStableRunnable != null) {
                mHandler.removeCallbacks(mStableRunnable);
                mStableRunnable = null;
            }
        }
    }

    /**
     * 清除所有回调，并销毁传感器数据，强制保证资源释放
     */
    public void clearAllCallback(Context context) {
        // Unlike unregisterCallback(), no onAngleReset() is delivered to the removed callbacks.
        Logger.debug(TAG, "clearAllCallback(): context=" + context + ", " + logInfo());
        mCallbackList.clear();
        mDataMap.clear();
        resetViewRootImplSuppressedGpuFreq();
        stopCalculator("clearAllCallback");
        if (mStableRunnable != null) {
            mHandler.removeCallbacks(mStableRunnable);
            mStableRunnable = null;
        }
    }

    @NonNull
    private Runnable createStableRunnable() {
        // Captures the baseline, then clears it and the angle cache so the next update starts a
        // new baseline. Each callback whose angle moved gets onAngleStable2() with its data.
        return () -> {
            Logger.info(TAG, "StableRunnable onAngleStable, " + logInfo());
            SensorData initData = mInitData;
            mInitData = null;
            mCacheData = null;
            Trace2.beginSection("SensorAngleStable");
            for (SensorAngleCallback callback : mCallbackList) {
                try {
                    SensorData sensorData = mDataMap.get(callback);
                    if (isChangedAngle(sensorData, initData, "StableRunnable")
                            && callback.onAngleStable2(sensorData)) {
                        // onAngleStable2() = true 时移除该回调的数据
                        mDataMap.remove(callback);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "StableRunnable onAngleStable(): ", e);
                }
            }
            Trace2.endSection();
        };
    }

    /**
     * A change means more than 3 degrees on any axis. For example, baseline roll 10 and current
     * roll 13.5 give changeRoll 3.5, which counts; 13.0 does not, since the test is strict. Null
     * data never counts as changed.
     */
    private boolean isChangedAngle(SensorData newData, SensorData initData, String type) {
        boolean changed;
        if (newData == null) {
            Logger.info(TAG, type + " isChangedAngle: data is null, " + logInfo());
            return false;
        } else if (initData == null) {
            changed = newData.isChangedAngle();
            Logger.info(TAG, type + " isChangedAngle=" + changed + ", " + logInfo());
        } else {
            // Timestamps are treated as nanoseconds; dividing by 1,000,000 gives the elapsed
            // milliseconds for the log.
            int escapedMs = (int) ((newData.getTimestamp() - initData.getTimestamp()) / 1000000);
            float changeRoll = Math.abs(newData.getRoll() - initData.getRoll());
            float changePitch = Math.abs(newData.getPitch() - initData.getPitch());
            float changeYaw = Math.abs(newData.getYaw() - initData.getYaw());
            changed = (changeRoll > 3f || changePitch > 3f || changeYaw > 3f);
            Logger.info(TAG, type + " isChangedAngle=" + changed + ", escapedMs=" + escapedMs + ", changeRoll="
                    + changeRoll + ", changePitch=" + changePitch
                    + ", changeYaw=" + changeYaw + ", " + logInfo());
        }
        return changed;
    }

    /**
     * Clears the baseline and cancels the timeout but keeps the runnable for reuse. The finally
     * block nulls the calculator even if stop() throws, so the next start builds a new one.
     */
    private void stopCalculator(@NonNull String from) {
        Logger.debug(TAG, "stopCalculator(): from " + from + ", mCalculator=" + mCalculator);
        mInitData = null;
        mCacheData = null;
        mThreadHandler.post(() -> {
            synchronized (mLock) {
                if (mCalculator != null) {
                    try {
                        mCalculator.stop();
                    } catch (Throwable e) {
                        Logger.error(TAG, "stopCalculator(): ", e);
                    } finally {
                        mCalculator = null;
                    }
                }
            }
        });
        synchronized (SensorAngleManager.this) {
            if (mTimeoutRunnable != null) {
                mHandler.removeCallbacks(mTimeoutRunnable);
            }
        }
    }

    /**
     * Null data gives 0. With one callback or none, the data computes its own angle. With several,
     * one shared SensorData is fed the same values as the passed data, so repeated requests for
     * data equal to the cached object return the stored angle without recomputing.
     */
    public float getRotateAngleCache(SensorData data) {
        if (data == null) {
            if (SensorAngleUtils.logDebug) {
                Logger.info(TAG, "getCacheAngleData(): data is null");
            }
            return 0f;
        }

        if (mCallbackList.size() <= 1) {
            return data.getRotateAngle();
        }

        SensorData lastData = mCacheData;
        if (data.equals(lastData)) {
            if (SensorAngleUtils.logDebug) {
                Logger.info(TAG, "getCacheAngleData(): " + mCacheAngle);
            }
            return mCacheAngle;
        }
        final SensorData cacheData;
        // With no cache and no baseline, the data's own angle is returned and nothing is cached.
        if (lastData == null) {
            mCacheAngle = 0f;
            SensorData initData = mInitData;
            if (initData == null) {
                return data.getRotateAngle();
            }
            // Seeded from the baseline, like each callback's data, so the shared copy's deltas
            // match what a callback would see.
            cacheData = new SensorData(initData.getRoll(), initData.getPitch(), initData.getYaw(),
                    initData.getQuaternion(), initData.getTimestamp());
        } else {
            cacheData = lastData;
        }
        updateSensorData(cacheData, data.getRoll(), data.getPitch(), data.getYaw(),
                data.getQuaternion(), data.getTimestamp());
        mCacheAngle = cacheData.getRotateAngle();
        mCacheData = cacheData;
        return mCacheAngle;
    }

    /**
     * Deltas are set before the absolute values because they need the previous values. For
     * example, stored pitch 5 and new pitch 8 set deltaPitch 3, then pitch 8.
     */
    private void updateSensorData(SensorData sensorData, float roll, float pitch, float yaw,
                                  float[] quaternion, long timestamp) {
        sensorData.setDeltaRoll(roll - sensorData.getRoll());
        sensorData.setDeltaPitch(pitch - sensorData.getPitch());
        sensorData.setDeltaYaw(yaw - sensorData.getYaw());
        sensorData.setRoll(roll);
        sensorData.setPitch(pitch);
        sensorData.setYaw(yaw);
        sensorData.setTimestamp(timestamp);
        sensorData.setQuaternion(quaternion);
    }

    /**
     * Reads each field from debug settings, with defaults equal to initSensorConfig();
     * maxRotateRate is fixed at 100.
     */
    private void updateDebugSensorConfig(Context context) {
        try {
            setSensorConfig(SensorAngleUtils.getSensorDelay(context),
                    SensorAngleUtils.getSensorType(context),
                    SensorAngleUtils.getSensorMode(context),
                    SensorAngleUtils.getSensorAngle(context),
                    SensorAngleUtils.getSensorAxis(context),
                    SensorAngleUtils.getSensorUiFps(context),
                    100);
        } catch (Exception e) {
            Logger.error(TAG, "updateDebugSensorConfig(): ", e);
        }
    }

    /**
     * Turns suppression off with a 0 timeout on every tracked root, whatever its cached flag, then
     * drops the map so the next enable rebuilds it.
     */
    private void resetViewRootImplSuppressedGpuFreq() {
        synchronized (SensorAngleManager.this) {
            if (mViewRootImplRefMap != null) {
                Logger.info(TAG, "resetViewRootImplSuppressedGpuFreq(): " + mViewRootImplRefMap.size());
                Set<Object> keySet = mViewRootImplRefMap.keySet();
                for (Object viewRootImpl : keySet) {
                    SensorAngleUtils.setMaterialSuppressedGpuFreq(viewRootImpl, false, 0);
                }
                mViewRootImplRefMap.clear();
                mViewRootImplRefMap = null;
            } else {
                Logger.info(TAG, "resetViewRootImplSuppressedGpuFreq(): null");
            }
        }
    }

    /**
     * Forces a stable pass now: any delayed post is cancelled, and the runnable is posted so it
     * still runs on the main thread.
     */
    public void resetStableAngle() {
        Logger.info(TAG, "resetStableAngle(): " + logInfo());
        Runnable runnable;
        if (mStableRunnable != null) {
            mHandler.removeCallbacks(mStableRunnable);
            runnable = mStableRunnable;
        } else {
            runnable = createStableRunnable();
            mStableRunnable = runnable;
        }
        mHandler.post(runnable);
    }

    /**
     * 设置是否抑制GPU频率
     *
     * @param object 传入View，内部会转换为ViewRootImpl
     * @param enable 开启或关闭
     */
    public void setMaterialSuppressedGpuFreq(View object, boolean enable) {
        setMaterialSuppressedGpuFreq(object, enable, false);
    }

    /**
     * When checkCallback is true, a request to disable is ignored while any callback is
     * registered.
     */
    void setMaterialSuppressedGpuFreq(View object, boolean enable, boolean checkCallback) {
        if (object == null) {
            Logger.debug(TAG, "setMaterialSuppressedGpuFreq(): view is null");
            return;
        }
        synchronized (SensorAngleManager.this) {
            if (checkCallback && !enable && !mCallbackList.isEmpty()) {
                if (SensorAngleUtils.logDebug) {
                    Logger.info(TAG, "setMaterialSuppressedGpuFreq(): checkCallback return");
                }
                return;
            }

            Object viewRootImpl;
            try {
                // If the direct call throws, the same method is invoked by name through
                // MethodInvoker.
                viewRootImpl = object.getViewRootImpl();
            } catch (Throwable e) {
                viewRootImpl = MethodInvoker.invoke(object, "getViewRootImpl", null, null);
            }
            if (viewRootImpl == null) {
                Logger.debug(TAG, "setMaterialSuppressedGpuFreq(): viewRootImpl is null");
                return;
            } else if (mViewRootImplRefMap == null) {
                mViewRootImplRefMap = new WeakHashMap<>();
            }

            // 1分钟超时失效
            int intervalTime = enable ? 60 * 1000 : 0;
            // A known root is only called when the flag changes. For example, enabling twice sends
            // one call; enabling then disabling sends two.
            if (mViewRootImplRefMap.containsKey(viewRootImpl)) {
                boolean suppressed = mViewRootImplRefMap.get(viewRootImpl);

                if (SensorAngleUtils.logDebug) {
                    Logger.info(TAG, "setMaterialSuppressedGpuFreq(): cache suppressed="
                            + suppressed + ", suppress=" + enable);
                }
                if (suppressed != enable) {
                    SensorAngleUtils.setMaterialSuppressedGpuFreq(viewRootImpl, enable, intervalTime);
                    mViewRootImplRefMap.put(viewRootImpl, enable);
                }
            } else {
                if (SensorAngleUtils.logDebug) {
                    Logger.info(TAG, "setMaterialSuppressedGpuFreq(): suppress=" + enable);
                }
                SensorAngleUtils.setMaterialSuppressedGpuFreq(viewRootImpl, enable, intervalTime);
                mViewRootImplRefMap.put(viewRootImpl, enable);
            }
        }
    }

    /**
     * Passes 0, not a negative value, for maxRotateRate, so this overload sets that field to 0.
     */
    public void setSensorConfig(int sensorDelay, int sensorType, int sensorModel, int sensorAngle, int sensorAxis, int sensorUiFps) {
        setSensorConfig(sensorDelay, sensorType, sensorModel, sensorAngle, sensorAxis, sensorUiFps, 0);
    }

    /**
     * 设置传感器配置，小于0的参数不生效
     */
    public void setSensorConfig(int sensorDelay, int sensorType, int sensorModel, int sensorAngle, int sensorAxis, int sensorUiFps, int maxRotateRate) {
        // Each negative argument leaves its field unchanged. For example, setSensorConfig(-1, ...)
        // keeps the current delay.
        if (sensorDelay >= 0) {
            mSensorConfig.setSensorDelay(sensorDelay);
        }
        if (sensorType >= 0) {
            mSensorConfig.setSensorType(sensorType);
        }
        if (sensorModel >= 0) {
            mSensorConfig.setSensorMode(sensorModel);
        }
        if (sensorAngle >= 0) {
            mSensorConfig.setSensorAngle(sensorAngle);
        }
        if (sensorAxis >= 0) {
            mSensorConfig.setSensorAxis(sensorAxis);
        }
        if (sensorUiFps >= 0) {
            mSensorConfig.setSensorUiFps(sensorUiFps);
        }
        if (maxRotateRate >= 0) {
            mSensorConfig.setMaxRotateRate(maxRotateRate);
        }
        Logger.info(TAG, "setSensorConfig(): delay=" + sensorDelay + ", type=" + sensorType
                + ", mode=" + sensorModel + ", angle=" + sensorAngle + ", axis=" + sensorAxis
                + ", fps=" + sensorUiFps + ", maxRotateRate=" + maxRotateRate);
    }
}
