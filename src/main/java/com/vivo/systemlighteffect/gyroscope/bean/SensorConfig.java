/*
 * Mutable settings bundle for the gyroscope sensor: delay, type, mode, angle, axis, UI sampling
 * frame rate and maximum rotate rate. Each field starts at its SensorConstants default, so a
 * freshly built instance is already complete. Setters store values as given, with no range checks,
 * and @Keep stops code shrinkers from removing or renaming the class.
 */
package com.vivo.systemlighteffect.gyroscope.bean;

import androidx.annotation.Keep;

@Keep
public class SensorConfig {
    /**
     * With these defaults the mode equals SENSOR_MODE_FIXED_ANGLE and the type has the same value
     * as SENSOR_TYPE_BORDER_EFFECT.
     */
    private int sensorDelay = SensorConstants.DEFAULT_SENSOR_DELAY;
    private int sensorType = SensorConstants.DEFAULT_SENSOR_TYPE;
    private int sensorMode = SensorConstants.DEFAULT_SENSOR_MODE;
    private int sensorAngle = SensorConstants.DEFAULT_SENSOR_ANGLE;
    private int sensorAxis = SensorConstants.DEFAULT_SENSOR_AXIS;
    private int sensorUiFps = SensorConstants.DEFAULT_SENSOR_UI_FPS;
    private int maxRotateRate = SensorConstants.DEFAULT_MAX_ROTATE_RATE;

    public int getMaxRotateRate() {
        return maxRotateRate;
    }

    public int getSensorAngle() {
        return sensorAngle;
    }

    public int getSensorAxis() {
        return sensorAxis;
    }

    public int getSensorDelay() {
        return sensorDelay;
    }

    public int getSensorMode() {
        return sensorMode;
    }

    public int getSensorType() {
        return sensorType;
    }

    public int getSensorUiFps() {
        return sensorUiFps;
    }

    public void setMaxRotateRate(int maxRotateRate) {
        this.maxRotateRate = maxRotateRate;
    }

    public void setSensorAngle(int sensorAngle) {
        this.sensorAngle = sensorAngle;
    }

    public void setSensorAxis(int sensorAxis) {
        this.sensorAxis = sensorAxis;
    }

    public void setSensorDelay(int sensorDelay) {
        this.sensorDelay = sensorDelay;
    }

    public void setSensorMode(int sensorMode) {
        this.sensorMode = sensorMode;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    public void setSensorUiFps(int sensorUiFps) {
        this.sensorUiFps = sensorUiFps;
    }

    @Override
    public String toString() {
        // Uses short labels (delay, type, mode, angle, axis, fps) rather than the field names, so
        // searches in logs must match these keys.
        return "SensorConfig{" + "delay=" + sensorDelay + ", type=" + sensorType + ", mode=" + sensorMode
                + ", angle=" + sensorAngle + ", axis=" + sensorAxis + ", fps=" + sensorUiFps + ", maxRotateRate="
                + maxRotateRate + '}';
    }
}
