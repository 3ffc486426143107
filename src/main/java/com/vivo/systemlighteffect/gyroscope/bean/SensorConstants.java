/*
 * Shared integer constants for the gyroscope sensor: the defaults that seed SensorConfig, two
 * callback modes, four shake-state levels, a GPU-frequency suppression timeout and the
 * border-effect sensor type. As interface fields they are implicitly public static final
 * compile-time constants, so code that reads them must be recompiled after a value changes.
 */
package com.vivo.systemlighteffect.gyroscope.bean;

import androidx.annotation.Keep;

@Keep
public interface SensorConstants {
    /**
     * Seeds SensorConfig.maxRotateRate.
     */
    int DEFAULT_MAX_ROTATE_RATE = 100;
    /**
     * 传感器默认角度.
     */
    int DEFAULT_SENSOR_ANGLE = 3;
    /**
     * 传感器默认轴.
     */
    int DEFAULT_SENSOR_AXIS = 0;
    /**
     * 传感器默认延时.
     */
    int DEFAULT_SENSOR_DELAY = 1;
    /**
     * 传感器默认模式.
     */
    int DEFAULT_SENSOR_MODE = 1;
    /**
     * 传感器默认类型.
     */
    int DEFAULT_SENSOR_TYPE = 66629;
    /**
     * 传感器UI采样帧率.
     */
    int DEFAULT_SENSOR_UI_FPS = 30;

    /**
     * 按照指定延时来回调.
     */
    int SENSOR_MODE_FIXED_DELAY = 0;
    /**
     * 按照指定角度来回调.
     */
    int SENSOR_MODE_FIXED_ANGLE = 1;

    /**
     * 初始状态.
     */
    int SENSOR_SHAKE_STATE_DEFAULT = 0;
    /**
     * 静止状态.
     */
    int SENSOR_SHAKE_STATE_STILL = 1;
    /**
     * 普通状态.
     */
    int SENSOR_SHAKE_STATE_NORMAL = 2;
    /**
     * 剧烈状态.
     */
    int SENSOR_SHAKE_STATE_VIOLENT = 3;
    /**
     * 压制GPU频率的超时时间.
     */
    int SENSOR_SUPPRESS_GPU_FREQ_TIMEOUT = 60000;
    /**
     * 边缘效果传感器类型.
     */
    int SENSOR_TYPE_BORDER_EFFECT = 66629;
}
