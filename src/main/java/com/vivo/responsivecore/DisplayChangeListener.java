/*
 * Callback for display snapshot changes whose default methods forward to the DisplayManager2
 * singleton, so an implementor can register or unregister itself, force a refresh for an Activity,
 * or read the current snapshot. onDisplayChanged runs only for registered listeners and only when
 * the refreshed snapshot is not equal to the cached one.
 */
package com.vivo.responsivecore;

import android.app.Activity;
import android.content.Context;

/**
 * 显示相关改变
 *
 * @hide
 */
public interface DisplayChangeListener {

    /**
     * 显示相关改变
     *
     * @hide
     */
    void onDisplayChanged(DeviceInfo2 displayInfo);

    /**
     * 刷新设备信息并在变化时通知监听者
     *
     * @hide
     */
    default void dispatchDeviceChanged(Activity activity) {
        // Rebuilds the snapshot from the activity; listeners are notified only if it differs from
        // the last one.
        DisplayManager2.getInstance().refreshDeviceInfo(activity);
    }

    /**
     * 进行显示相关的数据监听
     *
     * @hide
     */
    default void registerOnDisplayListener(DisplayChangeListener listener) {
        DisplayManager2.getInstance().addDisplayListener(listener);
    }

    /**
     * 解除显示相关的数据监听
     *
     * @hide
     */
    default void unRegisterOnDisplayListener(DisplayChangeListener listener) {
        DisplayManager2.getInstance().removeDisplayListener(listener);
    }

    /**
     * 获取设备信息
     *
     * @hide
     */
    default DeviceInfo2 getDeviceInfo(Context context) {
        return DisplayManager2.getInstance().getDeviceInfo(context);
    }
}
