/*
 * Keeps one shared record of whether a flip or foldable device is folded, and passes each
 * device-state change on to listeners registered with it. registerDeviceStateListener gives the
 * inner stateCallback to GlobalUtils, but only when DeviceUtils3 reports a flip or foldable
 * device. Each state event first sets isFolded and then forwards the same event to every listener
 * in callbacks, in the order they were added. Until the first event arrives, and on devices where
 * nothing is registered, isFolded keeps its default of false.
 */
package com.vivo.recordbase.core.utils;

import android.content.Context;
import android.hardware.devicestate.DeviceState;
import android.hardware.devicestate.DeviceStateManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 翻盖相关工具类，记录设备是否折叠并分发设备状态变化
 */
public final class FlipDeviceStateUtils {
    public static String TAG = "SR/FlipDeviceStateUtils";
    private boolean isFolded;
    /**
     * Handles both forms of the state notification: the DeviceState object and the raw int. Each
     * applies the same rule: identifiers 1 and 100 mean not folded, and any other value means
     * folded.
     */
    private DeviceStateManager.DeviceStateCallback stateCallback = new DeviceStateManager.DeviceStateCallback() {
        @Override
        public void onDeviceStateChanged(@NonNull DeviceState state) {
            RecorderLog.debugTagged(TAG, "DeviceStateManagerCallback  onStateChanged  = " + state);
            // For example, identifier 100 sets isFolded to false, while identifier 2 sets it to
            // true.
            if (state.getIdentifier() == 1 || state.getIdentifier() == 100) {
                isFolded = false;
            } else {
                isFolded = true;
            }
            // isFolded is updated before listeners run, so a listener that calls isFolded() sees
            // the new value. Listeners must not add or remove callbacks while being notified,
            // because this loop walks the ArrayList's own iterator.
            if (callbacks != null && !callbacks.isEmpty()) {
                Iterator iterator = callbacks.iterator();

                while (iterator.hasNext()) {
                    DeviceStateManager.DeviceStateCallback callback = (DeviceStateManager.DeviceStateCallback) iterator.next();
                    callback.onDeviceStateChanged(state);
                }
            }
        }

        @Override
        public void onStateChanged(int deviceState) {
            RecorderLog.debugTagged(TAG, "DeviceStateManagerCallback  onStateChanged  = " + deviceState);
            if (deviceState != 1 && deviceState != 100) {
                isFolded = true;
            } else {
                isFolded = false;
            }
            if (callbacks != null && !callbacks.isEmpty()) {
                try {
                    Class[] paramTypes = new Class[]{Integer.TYPE};
                    // The int overload is found by reflection on the callback interface and
                    // invoked on each listener. The whole loop sits inside one try, so a
                    // reflection failure or a throwing listener is logged and the remaining
                    // listeners for that event are skipped.
                    Method method = DeviceStateManager.DeviceStateCallback.class.getDeclaredMethod("onStateChanged", paramTypes);
                    method.setAccessible(true);
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        DeviceStateManager.DeviceStateCallback callback = (DeviceStateManager.DeviceStateCallback) iterator.next();
                        method.invoke(callback, deviceState);
                    }
                } catch (NoSuchMethodException |
                         InvocationTargetException |
                         IllegalAccessException e) {
                    RecorderLog.logErrorWithThrowable(TAG, e.getMessage(), e);
                }
            }
        }
    };
    /**
     * Listeners notified after each state change. Duplicates are kept, so a callback added twice
     * is notified twice per event.
     */
    private ArrayList<DeviceStateManager.DeviceStateCallback> callbacks = new ArrayList<>();

    private FlipDeviceStateUtils() {
    }

    /**
     * 获取单例
     *
     * @return 实例
     */
    public static FlipDeviceStateUtils getInstance() {
        return FlipDeviceStateUtils.SingletonHolder.INSTANCE;
    }

    /**
     * 添加状态变化callback
     *
     * @param callback 回调
     */
    public void addCallback(@Nullable DeviceStateManager.DeviceStateCallback callback) {
        if (this.callbacks != null) {
            // There is no duplicate check. The callback is appended to the end of the list and is
            // notified after those already present.
            this.callbacks.add(callback);
        }
    }

    /**
     * 注册设备状态监听器，仅翻盖或折叠屏设备生效
     *
     * @param context 上下文
     */
    public synchronized void registerDeviceStateListener(Context context) {
        // On other devices nothing is registered, so no listener is ever called and isFolded()
        // stays false.
        if (DeviceUtils3.isFlip() || DeviceUtils3.isFoldable()) {
            GlobalUtils.registerDeviceStateCallback(context, stateCallback);
        }
    }

    /**
     * 获取是否折叠
     *
     * @return 是否折叠
     */
    public boolean isFolded() {
        return isFolded;
    }

    /**
     * 移除callback
     *
     * @param deviceStateCallback 回调
     */
    public void removeCallback(@Nullable DeviceStateManager.DeviceStateCallback deviceStateCallback) {
        if (callbacks != null) {
            // ArrayList.remove drops only the first matching entry. A callback added twice needs
            // two removals.
            callbacks.remove(deviceStateCallback);
        }
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static FlipDeviceStateUtils INSTANCE = new FlipDeviceStateUtils();

    }
}
