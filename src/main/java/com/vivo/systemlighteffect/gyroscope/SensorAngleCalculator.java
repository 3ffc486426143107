/*
 * Turns orientation sensor events into pitch, roll and yaw in degrees and passes them, with the
 * quaternion, timestamp and shake state, to an AttitudeListener. Events of
 * Sensor.TYPE_ROTATION_VECTOR or of type 66629 become a target quaternion. update() either reports
 * that target directly or runs a SensorAngleAnimator that slerps frame by frame from the last
 * reported quaternion (mCurrentQuat) toward it, with each step passing through
 * processInterpolatedQuaternion(). Call setListener() and start() before events arrive, and stop()
 * to unregister. Events come on the main thread's Handler, so sensor handling and animation share
 * that thread.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import androidx.annotation.Keep;

import com.vivo.systemlighteffect.gyroscope.bean.SensorConfig;

import java.util.Arrays;

import util.Logger;

@Keep
class SensorAngleCalculator implements SensorEventListener {

    /**
     * Used in optimizedQuatSlerp as the largest fraction that still returns the start quaternion
     * unchanged.
     */
    private static final float ANGLE_THRESHOLD = 0.001f;
    private static final int DEFAULT_SENSOR_TYPE = Sensor.TYPE_ROTATION_VECTOR;
    private static final String TAG = "SensorAngleCalculator";
    /**
     * Magnitudes at or below this count as degenerate and are replaced by the identity quaternion.
     */
    private static final float MIN_NORMALIZATION_LENGTH = 1e-4f;

    private SensorAngleAnimator mFrameRateAnimator;
    private AttitudeListener mListener;
    private SensorManager mSensorManager;
    private SensorConfig mSensorConfig;
    private Sensor mSensor;
    /**
     * Timestamp of the last attitude actually delivered; used only to log the gap in ms.
     */
    private long mInterpolatedTimestamp;
    /**
     * Read from values[7] of type 66629 events. State 3 jumps straight to the target, states 1 and
     * 2 suppress delivery, and rotation-vector events always set 0.
     */
    private int mShakeState = 0;

    /**
     * Reused output buffer of pitch, roll and yaw in degrees, passed to the listener on every
     * delivery.
     */
    private final float[] mEuler = new float[3];
    /**
     * Last accepted target quaternion (w, x, y, z). In sensor mode 1 it is the anchor that new
     * readings must move away from.
     */
    private final float[] mQuaternion = new float[4];
    /**
     * Quaternion most recently delivered, including interpolated steps; it is the start point of
     * the next animation.
     */
    private final float[] mCurrentQuat = new float[4];
    /**
     * Normalized start and end of the running animation, read by the animator's listener on every
     * frame.
     */
    private final float[] mFromQuat = new float[4];
    private final float[] mToQuat = new float[4];
    private final float[] mRotationMatrix = new float[9];

    /**
     * Scratch rotation vector (x, y, z, w) used to turn quaternions back into a rotation matrix.
     */
    private final float[] mRv = new float[4];
    /**
     * Timestamp of the last sensor event in ns; 0 means the next event must seed mCurrentQuat.
     */
    private long mTimestamp;

    // Calculate the angle between quaternion quat1 and quaternion quat2
    private float angleBetweenQuaternions(float[] quat1, float[] quat2) {
        // The absolute value treats q and -q as the same rotation, and the clamp stops rounding
        // above 1 from making acos return NaN. Example: unit quaternions with dot 0.5 give 2 *
        // acos(0.5) = 2 * 60° = 120°.
        float dot = Math.abs(quat1[0] * quat2[0] + quat1[1] * quat2[1]
                + quat1[2] * quat2[2] + quat1[3] * quat2[3]);
        dot = Math.min(1.0f, dot);
        return (float) (2 * Math.acos(dot));
    }

    private void getAngleFromQuaternion(float[] quat, float[] angle) {
        // Converts through a rotation vector and a rotation matrix while reusing the mRv and
        // mRotationMatrix buffers, so it is not reentrant.
        getVectorFromQuaternion(mRv, quat);
        getAngleFromVector(mRv, angle);
    }

    private void getAngleFromVector(float[] rv, float[] angle) {
        SensorManager.getRotationMatrixFromVector(mRotationMatrix, rv);
        // getOrientation fills angle with azimuth, pitch and roll in radians.
        SensorManager.getOrientation(mRotationMatrix, angle);
    }

    private void getQuaternionFromVector(float[] quat, float[] rv) {
        SensorManager.getQuaternionFromVector(quat, rv);
    }

    private void getVectorFromQuaternion(float[] rv, float[] quat) {
        // Quaternions here are stored as (w, x, y, z), as SensorManager.getQuaternionFromVector
        // produces them, while rotation vectors are (x, y, z, w), so w moves to the end.
        rv[0] = quat[1];
        rv[1] = quat[2];
        rv[2] = quat[3];
        rv[3] = quat[0];
    }

    /**
     * Negates all components in place; quat and -quat describe the same rotation.
     */
    private float[] negateQuaternion(float[] quat) {
        quat[0] = -quat[0];
        quat[1] = -quat[1];
        quat[2] = -quat[2];
        quat[3] = -quat[3];
        return quat;
    }

    private float[] normalizeQuaternion(float[] quat) {
        float w = quat[0];
        float x = quat[1];
        float y = quat[2];
        float z = quat[3];

        float magnitude = (float) Math.sqrt(w * w + x * x + y * y + z * z);
        // Example: (2, 0, 0, 0) has magnitude 2 and becomes (1, 0, 0, 0). A near-zero quaternion
        // cannot be scaled reliably, so it becomes the identity rotation.
        if (magnitude > MIN_NORMALIZATION_LENGTH) {
            quat[0] /= magnitude;
            quat[1] /= magnitude;
            quat[2] /= magnitude;
            quat[3] /= magnitude;
        } else {
            quat[0] = 1.0f;
            quat[1] = quat[2] = quat[3] = 0.0f;
        }
        return quat;
    }

    private float[] optimizedQuatSlerp(float[] q1, float[] q2, float t) {
        // Every return path gives a new array, never q1 or q2 itself, so callers can copy the
        // result into shared buffers.
        if (t <= ANGLE_THRESHOLD) {
            return Arrays.copyOf(q1, 4);
        }

        float[] targetQuat = Arrays.copyOf(q2, 4);
        float dot = q1[0] * targetQuat[0] + q1[1] * targetQuat[1] + q1[2] * targetQuat[2] + q1[3] * targetQuat[3];
        // we want both to take the short path
        if (dot < 0) {
            dot = -dot;
            negateQuaternion(targetQuat);
        }

        // Checked after the sign flip, so the end value is the short-path form of q2, possibly
        // negated.
        if (t >= 0.999f) {
            return targetQuat;
        }

        if (dot > 0.9999f) {
            // q1 and targetQuat are nearly identical, so keep the start
            return Arrays.copyOf(q1, 4);
        }

        // Nearly parallel: normalized linear interpolation is close enough
        if (dot > 0.995f) {
            // A dot of 0.995 is about 0.1 rad between the two 4D vectors, where nlerp and slerp
            // differ little.
            return quatNlerp(q1, targetQuat, t);
        }

        // dot is at most 0.995 here, so angle is at least about 0.1 rad and sineAngle cannot be
        // zero. Example: at t = 0.5 both weights equal sin(angle / 2) / sin(angle).
        float angle = (float) Math.acos(dot);
        float sineAngle = (float) Math.sin(angle);
        float weight1 = (float) (Math.sin((1.0f - t) * angle) / sineAngle);
        float weight2 = (float) (Math.sin(t * angle) / sineAngle);
        return new float[]{
                weight1 * q1[0] + weight2 * targetQuat[0],
                weight1 * q1[1] + weight2 * targetQuat[1],
                weight1 * q1[2] + weight2 * targetQuat[2],
                weight1 * q1[3] + weight2 * targetQuat[3]
        };
    }

    private void processBorderEffectData(SensorEvent event) {
        // values[0..3] are taken as the quaternion as-is; update() normalizes copies before
        // interpolating.
        System.arraycopy(event.values, 0, mQuaternion, 0, 4);

        // sensor version 2 and above reports the shake state in values[7]
        if (mSensor != null && mSensor.getVersion() >= 2) {
            mShakeState = event.values.length > 7 ? (int) event.values[7] : 0;
        } else {
            mShakeState = 0;
        }

        // On the first event after start(), the attitude is reported at once and becomes the
        // current quaternion. The update() that follows therefore finds the two equal and returns.
        if (mTimestamp == 0) {
            System.arraycopy(mQuaternion, 0, mCurrentQuat, 0, 4);
            processInterpolatedQuaternion(mQuaternion, event.timestamp);
        }

        // Nanoseconds times 1e-6 gives the gap in ms, used only for logging.
        float timeSpan = (event.timestamp - mTimestamp) * 1.0E-6f;
        long lastTimestamp = mTimestamp;
        mTimestamp = event.timestamp;
        if (SensorAngleUtils.logDebug) {
            Logger.debug(TAG, "processBorderEffectData(): shakeState=" + mShakeState + ", timestamp=" + mTimestamp +
                    ", escaped=" + timeSpan + ", " + Arrays.toString(event.values));
        }

        // lastTimestamp != 0 excludes the first event, which was already reported above.
        if (mShakeState == 3 && lastTimestamp != 0) {
            if (mFrameRateAnimator != null && mFrameRateAnimator.isRunning()) {
                mFrameRateAnimator.stop();
            }

            // jump straight to the latest attitude without interpolation
            System.arraycopy(mQuaternion, 0, mCurrentQuat, 0, 4);
            processInterpolatedQuaternion(mQuaternion, event.timestamp);
        } else {
            update(event, mQuaternion);
        }
    }

    private void processInterpolatedQuaternion(float[] quat, long timestamp) {
        // Gap in ms since the last delivered attitude, used only for logging.
        float timeSpan = (timestamp - mInterpolatedTimestamp) * 1.0E-6f;
        // drop events while the shake state is 1 or 2
        if (mShakeState == 1 || mShakeState == 2) {
            if (SensorAngleUtils.logDebug) {
                Logger.debug(TAG, "processInterpolatedQuaternion(): return, shakeState=" + mShakeState + ", timestamp=" +
                        timestamp + ", escaped=" + timeSpan + ", quat=" + Arrays.toString(quat));
            }
            // mInterpolatedTimestamp stays unchanged here. Animation frames in these states still
            // advance mCurrentQuat but deliver nothing.
            return;
        }

        mInterpolatedTimestamp = timestamp;
        float[] angleArray = new float[3];
        getAngleFromQuaternion(quat, angleArray);
        float yaw = (float) Math.toDegrees(angleArray[0]);
        float pitch = (float) Math.toDegrees(angleArray[1]);
        // Radians become degrees, and roll's sign is flipped, so -30° from getOrientation is
        // reported as 30.
        float roll = -(float) Math.toDegrees(angleArray[2]);

        if (SensorAngleUtils.logDebug) {
            Logger.debug(TAG, "processInterpolatedQuaternion(): shakeState=" + mShakeState + ", pitch=" + pitch +
                    ", roll=" + roll + ", yaw=" + yaw + ", timestamp=" + timestamp + ", escaped=" + timeSpan + ", quat=" + Arrays.toString(quat));
        }

        mEuler[0] = pitch;
        mEuler[1] = roll;
        // With sensor axis 1 in the config, yaw is reported as 0; without a config, yaw is kept.
        mEuler[2] = mSensorConfig != null && mSensorConfig.getSensorAxis() == 1 ? 0 : yaw;

        if (mListener != null) {
            // The arrays passed are often this class's own buffers (mEuler, mCurrentQuat,
            // mQuaternion), which later events overwrite.
            mListener.onAttitudeUpdate(mEuler, quat, timestamp, mShakeState);
        }
    }

    private void processRotationVector(SensorEvent event) {
        float[] quaternion = new float[4];
        getQuaternionFromVector(quaternion, event.values);
        // Normalizing makes the angle test and the equality check in update() work on unit
        // quaternions.
        normalizeQuaternion(quaternion);

        // Rotation-vector events carry no shake state, so their delivery is never suppressed.
        mShakeState = 0;
        if (mTimestamp == 0) {
            System.arraycopy(quaternion, 0, mCurrentQuat, 0, 4);
            processInterpolatedQuaternion(quaternion, event.timestamp);
        }

        float timeSpan = (event.timestamp - mTimestamp) * 1.0E-6f;
        mTimestamp = event.timestamp;

        if (mSensorConfig != null && mSensorConfig.getSensorMode() == 1) {
            // Measured against the last accepted quaternion, not the previous event, so slow drift
            // builds up until it crosses the threshold. Example: with getSensorAngle() of 2 and
            // readings 1° apart, every third event is accepted, once the total reaches 3° > 2°.
            float quatAngle = (float) Math.toDegrees(angleBetweenQuaternions(quaternion, mQuaternion));
            if (SensorAngleUtils.logDebug) {
                Logger.debug(TAG, "processRotationVector(): quat = " + Arrays.toString(quaternion) +
                        ", quaternion = " + Arrays.toString(mQuaternion) + ", quatAngle = " + quatAngle + ", timeSpan=" +
                        event.timestamp + ", escaped=" + timeSpan);
            }

            if (quatAngle > mSensorConfig.getSensorAngle()) {
                System.arraycopy(quaternion, 0, mQuaternion, 0, 4);
                update(event, mQuaternion);
            }
        } else {
            if (SensorAngleUtils.logDebug) {
                Logger.debug(TAG, "processRotationVector(): quaternion = " + Arrays.toString(mQuaternion) +
                        ", timeSpan=" + event.timestamp + ", escaped=" + timeSpan);
            }

            System.arraycopy(quaternion, 0, mQuaternion, 0, 4);
            update(event, mQuaternion);
        }
    }

    private float[] quatNlerp(float[] q1, float[] q2, float t) {
        // Componentwise linear blend. The result is renormalized because a blend of two different
        // unit quaternions is shorter than 1.
        float w1 = q1[0] + t * (q2[0] - q1[0]);
        float w2 = q1[1] + t * (q2[1] - q1[1]);
        float w3 = q1[2] + t * (q2[2] - q1[2]);
        float w4 = q1[3] + t * (q2[3] - q1[3]);

        float[] quatOut = {w1, w2, w3, w4};
        return normalizeQuaternion(quatOut);
    }

    private void resetData() {
        // Zeroing mTimestamp makes the next event seed mCurrentQuat; mCurrentQuat itself is not
        // cleared here.
        mTimestamp = 0;
        Arrays.fill(mEuler, 0f);
        Arrays.fill(mQuaternion, 0f);
    }

    private void update(SensorEvent event, float[] quaternion) {
        // Exact float equality, so any difference, however small, starts a new animation.
        if (Arrays.equals(mCurrentQuat, quaternion)) {
            Logger.debug(TAG, "update(): return by equals quat=" + Arrays.toString(quaternion));
            return;
        }

        // The animation starts from mCurrentQuat, which may be a mid-animation value, so
        // retargeting continues from where the attitude is instead of jumping.
        System.arraycopy(mCurrentQuat, 0, mFromQuat, 0, 4);
        System.arraycopy(quaternion, 0, mToQuat, 0, 4);
        normalizeQuaternion(mFromQuat);
        normalizeQuaternion(mToQuat);

        if (mFrameRateAnimator != null && mFrameRateAnimator.getFps() != 0) {
            if (mFrameRateAnimator.isRunning()) {
                // start() is ignored while running, so this stop is what lets the new animation
                // restart from fraction 0.
                mFrameRateAnimator.stop();
            }

            mFrameRateAnimator.setOnUpdateListener((frameTimeNaons, fraction) -> {
                float[] interpolatedQuat = optimizedQuatSlerp(mFromQuat, mToQuat, fraction);
                System.arraycopy(interpolatedQuat, 0, mCurrentQuat, 0, 4);
                processInterpolatedQuaternion(mCurrentQuat, frameTimeNaons);
            });
            mFrameRateAnimator.start();
        } else {
            // Without an animator, or with fps 0, the target is delivered at once and stamped with
            // the sensor event time.
            processInterpolatedQuaternion(quaternion, event.timestamp);
        }
    }

    int getAnimDuration(int delayInUs) {
        // 1.5 times the sensor delay in ms, capped at 200 ms
        int duration = (int) (delayInUs / 1000 * 1.5f);
        return Math.min(duration, 200);
    }

    int getDelayUs(int sensorDelay) {
        // The SENSOR_DELAY_* constants map to periods in microseconds, and any other value passes
        // through as microseconds. A raw value equal to one of the constants is therefore read as
        // that constant.
        switch (sensorDelay) {
            case SensorManager.SENSOR_DELAY_FASTEST:
                return 0;
            case SensorManager.SENSOR_DELAY_GAME:
                return 20000;
            case SensorManager.SENSOR_DELAY_UI:
                return 60000;
            case SensorManager.SENSOR_DELAY_NORMAL:
                return 200000;
            default:
                return sensorDelay;
        }
    }

    int getSensorType(int type) {
        // Any other requested type is replaced by 66629; start() falls back to the rotation vector
        // if that sensor is missing.
        if (type == Sensor.TYPE_ROTATION_VECTOR || type == 66629) {
            return type;
        }

        return 66629;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Dispatches on the event's own sensor type, which after a fallback in start() may differ
        // from the configured one.
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_ROTATION_VECTOR:
                processRotationVector(sensorEvent);
                break;

            case 66629:
                processBorderEffectData(sensorEvent);
                break;
            default:
                break;
        }
    }

    void setListener(AttitudeListener listener) {
        mListener = listener;
    }

    void start(Context context, SensorConfig config) {
        // Each call replaces the config and the animator and re-registers, so calling it again
        // restarts with the new settings.
        mSensorConfig = config;
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }

        int sensorDelay = getDelayUs(config.getSensorDelay());

        mFrameRateAnimator = new SensorAngleAnimator();
        mFrameRateAnimator.setFps(config.getSensorUiFps());
        // The animation duration is taken from the delay before the type 66629 adjustment below,
        // so it reflects the requested rate.
        mFrameRateAnimator.setDuration(getAnimDuration(sensorDelay));

        // Unregistering first keeps repeated start() calls from registering this listener twice.
        mSensorManager.unregisterListener(this);
        resetData();

        int sensorType = getSensorType(config.getSensorType());
        mSensor = mSensorManager.getDefaultSensor(sensorType);
        if (sensorType == 66629) {
            if (mSensor == null) {
                Logger.error(TAG, "start(): not support SENSOR_TYPE_BORDER_EFFECT, " +
                        "change to default type: " + DEFAULT_SENSOR_TYPE);
                mSensor = mSensorManager.getDefaultSensor(DEFAULT_SENSOR_TYPE);
            } else {
                // For type 66629, the value passed as the sampling period packs settings into
                // decimal places. Sensor angle (at most 9) goes in the thousands, ceil(delay /
                // 20000) mod 10 in the ten-thousands, and on version 2+ ceil(max rotate rate / 10)
                // times 100000. Here -Math.floorDiv(-a, b) is the ceiling of a / b. Example: angle
                // 5, delay 20000 and rate 25 give 5000 + 10000 + 300000 = 315000.
                int delayUs = Math.min(config.getSensorAngle(), 9) * 1000;

                int sensorDelayInUnsientive = (-Math.floorDiv(-sensorDelay, 20000)) % 10 * 10000;
                delayUs += sensorDelayInUnsientive;

                if (mSensor.getVersion() >= 2) {
                    int maxRotateRate = config.getMaxRotateRate();
                    int maxRotateRateUnsientive = maxRotateRate > 0 ? (-Math.floorDiv(-maxRotateRate, 10)) * 100000 : 0;
                    delayUs += maxRotateRateUnsientive;
                }
                sensorDelay = delayUs;
            }
        }

        // Reached when neither the configured sensor nor the fallback exists; nothing is
        // registered and no updates arrive.
        if (mSensor == null) {
            Logger.error(TAG, "start(): device not support sensor! " + config + ", hashCode=" + hashCode());
            return;
        }

        long startTime = System.currentTimeMillis();
        // Events arrive on the main thread, so update() and the animator's Choreographer both run
        // there.
        mSensorManager.registerListener(this, mSensor, sensorDelay, Handler.getMain());
        Logger.info(TAG, "start(): " + mSensorConfig + ", delayUs=" + sensorDelay + ", version=" +
                mSensor.getVersion() + ", escaped=" + (System.currentTimeMillis() - startTime) + "ms, hashCode=" + hashCode());
    }

    void stop() {
        long startTime = System.currentTimeMillis();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }

        if (mFrameRateAnimator != null) {
            mFrameRateAnimator.cancel();
            // Dropping the animator means the next start() creates a fresh one.
            mFrameRateAnimator = null;
        }
        Logger.info(TAG, "stop(): escaped=" + (System.currentTimeMillis() - startTime) + "ms, hashCode=" + hashCode());
    }
}
