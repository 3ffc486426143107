/*
 * Packs one gyroscope sample (Euler roll, pitch and yaw, a quaternion and a timestamp) with
 * reference angles captured at construction, and turns it into one rotation angle. getRotateAngle
 * is stateful: it sorts pitch into a normal, top or bottom zone and keeps per-instance roll and
 * yaw offsets that are rebased whenever the zone changes. It also records the zone for the next
 * call, so one instance must be fed successive samples through its setters and queried in order.
 * equals and hashCode leave that zone state out.
 */
package com.vivo.systemlighteffect.gyroscope.bean;

import androidx.annotation.Keep;

import com.vivo.systemlighteffect.gyroscope.SensorAngleUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import util.Logger;

/**
 * 打包传感器数据.
 */
@Keep
public class SensorData {
    /**
     * Zone codes returned by getDeadZone: pitch below -60 is TOP, pitch above 60 is BTM, and
     * anything from -60 to 60 inclusive is NOR.
     */
    private static final int DEAD_ZONE_BTM = 2;
    private static final int DEAD_ZONE_NOR = 0;
    private static final int DEAD_ZONE_TOP = 1;
    /**
     * Offsets subtracted from the roll and yaw terms in getRotateAngle; both start at 0 and change
     * only on a zone transition.
     */
    private float deadDiffRoll;
    private float deadDiffYaw;
    private long timestamp = 0;
    // 四元数
    private final float[] quaternion = new float[4];
    /**
     * Zone seen by the previous getRotateAngle call. The constructor seeds it from the initial
     * pitch, so a first call in the same zone does not count as entering it.
     */
    private int lastDeadZone = DEAD_ZONE_NOR; // 上一次的死区
    private float roll;
    private float pitch;
    private float yaw;
    private float deltaRoll;
    private float deltaPitch;
    private float deltaYaw;
    private float initRoll;
    private float initPitch;
    private float initYaw;

    /**
     * 构造函数.
     *
     * @param roll   滚转
     * @param pitch  俯仰
     * @param yaw    偏航
     * @param q      四元数数组
     * @param timeMs 时间
     */
    public SensorData(float roll, float pitch, float yaw, float[] q, long timeMs) {
        this.roll = roll;
        this.pitch = pitch;
        this.yaw = yaw;
        this.deltaRoll = 0.0F;
        this.deltaPitch = 0.0F;
        this.deltaYaw = 0.0F;
        // 传感器固定的角度
        this.initRoll = roll;
        this.initPitch = pitch;
        this.initYaw = yaw;

        setQuaternion(q);
        this.timestamp = timeMs;
        this.lastDeadZone = getDeadZone(pitch);
    }

    private String formatEuler(float pitch, float roll, float yaw) {
        return String.format(Locale.ENGLISH, "[%.2f, %.2f, %.2f]", pitch, roll, yaw);
    }

    private String formatQuaternion() {
        return String.format(Locale.ENGLISH, "[%.7f, %.7f, %.7f, %.7f]", quaternion[0],
            quaternion[1], quaternion[2], quaternion[3]);
    }

    /**
     * 检查手机是否快要到达俯仰极限位置.
     *
     * @param pitch 俯仰角
     * @return 死区类型
     */
    private int getDeadZone(float pitch) {
        // 采用固定的角度阈值
        if (pitch < -60) {
            return DEAD_ZONE_TOP;
        } else if (pitch > 60) {
            return DEAD_ZONE_BTM;
        }
        return DEAD_ZONE_NOR;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SensorData)) {
            return false;
        }
        SensorData ad = (SensorData) o;
        return ad.timestamp == this.timestamp && Float.compare(ad.roll, this.roll) == 0
            && Float.compare(ad.pitch, this.pitch) == 0 && Float.compare(ad.yaw, this.yaw) == 0
            && Float.compare(ad.deltaRoll, this.deltaRoll) == 0
            && Float.compare(ad.deltaPitch, this.deltaPitch) == 0
            && Float.compare(ad.deltaYaw, this.deltaYaw) == 0
            && Float.compare(ad.initRoll, this.initRoll) == 0
            && Float.compare(ad.initPitch, this.initPitch) == 0
            && Float.compare(ad.initYaw, this.initYaw) == 0
            && Arrays.equals(ad.quaternion, this.quaternion);
    }

    public float getDeltaPitch() {
        return deltaPitch;
    }

    public float getDeltaRoll() {
        return deltaRoll;
    }

    public float getDeltaYaw() {
        return deltaYaw;
    }

    public float getInitPitch() {
        return initPitch;
    }

    public float getInitRoll() {
        return initRoll;
    }

    public float getInitYaw() {
        return initYaw;
    }

    public float getPitch() {
        return pitch;
    }

    public float[] getQuaternion() {
        // Returns a copy, so callers cannot change the stored quaternion.
        return this.quaternion.clone();
    }

    public float getRoll() {
        return roll;
    }

    /**
     * 传感器数据转旋转角度.
     *
     * @return 旋转角度
     */
    public float getRotateAngle() {
        // 如果手机快到达俯仰角极限的方向了，则滚转角或者航向角要去补偿
        // 每次进入新的极限方向时要记录单一方向的角度
        float tmpRotateAngle = 0.f;

        // The pitch term is never rebased across zones; only the roll and yaw terms get offsets.
        final float convertPitch = SensorAngleUtils.convertRotateAngle(pitch - initPitch);
        float convertYaw;

        int deadZone = getDeadZone(pitch);
        if (deadZone == DEAD_ZONE_TOP) {
            // Near the top limit, the combined roll+yaw change replaces the roll-only change.
            tmpRotateAngle = -SensorAngleUtils.convertRotateAngle(roll + yaw - (initRoll + initYaw));
            if (lastDeadZone == DEAD_ZONE_NOR) { // 第一次进入上方死区
                // On the entry frame, the new offset makes tmpRotateAngle - deadDiffRoll equal
                // diffRoll, the normal-zone roll term (up to normalizeAngle180's wrap). The yaw
                // term stays frozen at the normal-zone value diffYaw, so the output does not jump
                // when pitch crosses -60.
                float diffRoll = -SensorAngleUtils.convertRotateAngle(roll - initRoll) - deadDiffRoll;
                float diffYaw = -SensorAngleUtils.normalizeAngle180(yaw - initYaw) - deadDiffYaw;
                // 解决角度由-180跳变到180时，记录角度跳变
                deadDiffRoll = SensorAngleUtils.normalizeAngle180(tmpRotateAngle - diffRoll);
                deadDiffYaw = diffYaw;
            }
            // 之前处于上方死区
            tmpRotateAngle = tmpRotateAngle - deadDiffRoll;
            convertYaw = deadDiffYaw;
        } else if (deadZone == DEAD_ZONE_BTM) {
            // Entering the bottom zone freezes both terms: roll at the normal-formula value with
            // deltaRoll added, and yaw likewise with deltaYaw. They stay fixed while pitch is
            // above 60, leaving only the pitch term to move the output.
            if (lastDeadZone == DEAD_ZONE_NOR) { // 第一次进入底部死区
                final float diffRoll =
                    -SensorAngleUtils.convertRotateAngle(roll + deltaRoll - initRoll)
                        - deadDiffRoll;
                final float diffYaw =
                    -SensorAngleUtils.normalizeAngle180(yaw + deltaYaw - initYaw) - deadDiffYaw;

                deadDiffRoll = SensorAngleUtils.normalizeAngle180(diffRoll);
                deadDiffYaw = SensorAngleUtils.normalizeAngle180(diffYaw);
            }
            // 之前处于底部死区
            tmpRotateAngle = deadDiffRoll;
            convertYaw = deadDiffYaw;
        } else { // 还没到死区
            tmpRotateAngle = -SensorAngleUtils.convertRotateAngle(roll - initRoll);
            float tmpVal = -SensorAngleUtils.normalizeAngle180(yaw - initYaw);
            // Leaving the top zone rebases the offsets so the roll and yaw terms resume from the
            // last values output in that zone; leaving the bottom zone does the same from the
            // frozen values.
            if (lastDeadZone == DEAD_ZONE_TOP) { // 之前处于上方死区
                float diffRoll = tmpRotateAngle
                    - (-SensorAngleUtils.convertRotateAngle(roll + yaw - (initRoll + initYaw))
                    - deadDiffRoll);
                float diffYaw = tmpVal - deadDiffYaw;

                // 解决角度由-180跳变到180时，记录角度跳变
                deadDiffRoll = SensorAngleUtils.normalizeAngle180(diffRoll);
                deadDiffYaw = SensorAngleUtils.normalizeAngle180(diffYaw);
            } else if (lastDeadZone == DEAD_ZONE_BTM) {
                // 解决角度由-180跳变到180时，记录角度跳变
                deadDiffRoll = SensorAngleUtils.normalizeAngle180(tmpRotateAngle - deadDiffRoll);
                deadDiffYaw = SensorAngleUtils.normalizeAngle180(tmpVal - deadDiffYaw);
            }
            tmpRotateAngle = tmpRotateAngle - deadDiffRoll;
            convertYaw = tmpVal - deadDiffYaw;
        }
        // Roll and pitch terms are weighted by 1.5 and yaw is added unweighted; for example, roll
        // term 10, pitch term 4 and yaw term -6 give (10+4)*1.5-6 = 15 before normalizeAngle.
        float rotateAngle = (tmpRotateAngle + convertPitch) * 1.5f + convertYaw;
        rotateAngle = SensorAngleUtils.normalizeAngle(rotateAngle);
        // Must be saved after the branch, because the next call compares against it to detect a
        // zone transition.
        lastDeadZone = deadZone;
        // Logging is gated by SensorAngleUtils.logDebug, and the message embeds toString of this
        // sample.
        if (SensorAngleUtils.logDebug) {
            String zone = "DEAD_NOR";
            if (deadZone == DEAD_ZONE_TOP) {
                zone = "DEAD_TOP";
            } else if (deadZone == DEAD_ZONE_BTM) {
                zone = "DEAD_BTM";
            }
            Logger.log("SensorAngleData", String.format(Locale.ENGLISH,
                "%s, Angle=%.1f, Change[Pitch=%.2f, Roll=%.2f, Yaw=%.2f],"
                    + " Diff=[Roll:%.2f, Yaw:%.2f], %s",
                "getRotateAngle():" + zone, rotateAngle, convertPitch,
                tmpRotateAngle, convertYaw,
                deadDiffRoll, deadDiffYaw, this));
        }
        return rotateAngle;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public float getYaw() {
        return yaw;
    }

    @Override
    public int hashCode() {
        // lastDeadZone and the offsets are left out, as in equals, so equal instances can still
        // return different rotate angles.
        return Objects.hash(timestamp, roll, pitch, yaw, deltaRoll, deltaPitch,
            deltaYaw, initRoll, initPitch, initYaw, Arrays.hashCode(quaternion));
    }

    /**
     * 判断打包的传感器数据下的角度是否有变化.
     *
     * @return 是否有变化
     */
    public boolean isChangedAngle() {
        // Checks only the delta fields, which stay 0 unless a setter changes them; differences of
        // roll, pitch and yaw from the references are not considered.
        return deltaRoll != 0.f || deltaPitch != 0.f || deltaYaw != 0.f;
    }

    public void setDeltaPitch(float deltaPitch) {
        this.deltaPitch = deltaPitch;
    }

    public void setDeltaRoll(float deltaRoll) {
        this.deltaRoll = deltaRoll;
    }

    public void setDeltaYaw(float deltaYaw) {
        this.deltaYaw = deltaYaw;
    }

    public void setInitPitch(float initPitch) {
        this.initPitch = initPitch;
    }

    public void setInitRoll(float initRoll) {
        this.initRoll = initRoll;
    }

    public void setInitYaw(float initYaw) {
        this.initYaw = initYaw;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setQuaternion(float[] quaternion) {
        // Copies the first four elements into the owned array; a shorter array throws
        // IndexOutOfBoundsException and null throws NullPointerException.
        System.arraycopy(quaternion, 0, this.quaternion, 0, 4);
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    @Override
    public String toString() {
        return "SensorData{" + "angle=" + formatEuler(pitch, roll, yaw) + ", deltaAngle="
            + formatEuler(deltaPitch, deltaRoll, deltaYaw) + ", initAngle="
            + formatEuler(initPitch, initRoll, initYaw) + ", quaternion=" + formatQuaternion() + ", timestamp="
            + timestamp + '}';
    }
}
