/*
 * Describes a protection request for one process of a package: memory, speed-up and power-saving
 * levels, a timeout in minutes, pull-up settings and an extra Bundle, all passed over a Parcel.
 * equals and hashCode use only uid, pkgName and procName, so records that differ in levels or
 * timeout compare equal and collide in sets and maps. The timeout clock starts at construction or
 * when the record is read from a Parcel, and remainingTimeout subtracts whole elapsed minutes of
 * uptime from timeout.
 */
package com.sp.sdk.protect;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import app.process2.ParcelStrings;

import java.util.Objects;

public class SpProtectRecord implements Parcelable {

    /**
     * 需要进行保护的程序包名
     */
    public String pkgName;

    /**
     * 需要保护的进程名称
     */
    public String procName;

    /**
     * 需要保护的程序uid
     */
    public int uid;

    /**
     * 内存保护等级
     */
    public int memoryProtectLevel;

    /**
     * 加速保护等级
     */
    public int speedUpProtectLevel;

    /**
     * 省电保护等级
     */
    public int pemProtectLevel;

    /**
     * 保护的超时时间
     * 按分钟计算
     * 最多保护720分钟
     */
    public int timeout;

    /**
     * startTime is not parceled; readFromParcel sets it to the current uptime, so remainingTimeout
     * counts from when the record was read.
     */
    private long startTime;

    /**
     * 程序拉起
     */
    public int pullUp;

    /**
     * 程序拉起的层级类型
     */
    public int pullUpLevel;

    /**
     * 程序拉起时候的类名
     */
    public String className;

    /**
     * 程序拉起时候的action表示
     */
    public String action;

    /**
     * 执行需要拉起的操作时候的参数
     */
    public Bundle extra;

    public SpProtectRecord(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Sets pullUp to 0, pullUpLevel to 2, and className and action to null; other values for these
     * can come only from a Parcel or from later writes to the public fields.
     */
    public SpProtectRecord(String pkgName, String procName, int uid, int memoryProtectLevel, int speedUpProtectLevel, int pemProtectLevel, int timeout, Bundle extra) {
        this.pkgName = pkgName;
        this.procName = procName;
        this.uid = uid;
        this.memoryProtectLevel = memoryProtectLevel;
        this.speedUpProtectLevel = speedUpProtectLevel;
        this.pemProtectLevel = pemProtectLevel;
        // Clamps timeout: values of 0 or less, and values of 720 or more, become 720, so 30 stays
        // 30 while -5 and 1000 both become 720.
        this.timeout = timeout <=0 || timeout >= 720 ? 720 : timeout;
        // uptimeMillis does not advance during deep sleep, so time the device spends asleep does
        // not count against the timeout.
        startTime = SystemClock.uptimeMillis();
        this.pullUp = 0;
        this.pullUpLevel = 2;
        this.className = null;
        this.action = null;
        this.extra = extra;
    }

    /**
     * Truncates elapsed milliseconds to whole minutes, so 150000 ms gives 2 and a timeout of 30
     * returns 28; the result turns negative once more than timeout minutes have passed.
     */
    public int remainingTimeout(){
        int value = (int) ((SystemClock.uptimeMillis() - startTime) / 1000 / 60);
        return this.timeout - value;
    }

    public void readFromParcel(Parcel in){
        int version = in.readInt();
        // Set before the version check, so a record with an unknown version still gets a fresh
        // start time.
        startTime = SystemClock.uptimeMillis();
        if(version >= 1){
            pkgName = ParcelStrings.readString(in);
            procName = ParcelStrings.readString(in);
            uid = in.readInt();
            memoryProtectLevel = in.readInt();
            speedUpProtectLevel = in.readInt();
            pemProtectLevel = in.readInt();
            // Unlike the constructor, a timeout read from a Parcel is not clamped to the 1..720
            // range.
            timeout = in.readInt();
            pullUp = in.readInt();
            pullUpLevel = in.readInt();
            className = ParcelStrings.readString(in);
            action = ParcelStrings.readString(in);
            extra = in.readBundle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal records always land in the
        // same bucket.
        return Objects.hash(pkgName,procName,uid);
    }

    @Override
    public boolean equals(Object in) {
        if(in != null && in instanceof SpProtectRecord){
            SpProtectRecord record = (SpProtectRecord) in;
            // Objects.equals treats two null names as equal, so records with null pkgName or
            // procName can still match.
            return uid == record.uid &&  Objects.equals(pkgName,record.pkgName) && Objects.equals(procName,record.procName);
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // pullUp is printed as a boolean, so any non-zero value shows as true; a null extra prints
        // as an empty string.
        builder.append("pkgName: ").append(pkgName).append(", ")
                .append("procName: ").append(procName).append(", ")
                .append("uid: ").append(uid).append(", ")
                .append("memoryProtectLevel: ").append(memoryProtectLevel).append(", ")
                .append("speedUpProtectLevel: ").append(speedUpProtectLevel).append(", ")
                .append("pemProtectLevel: ").append(pemProtectLevel).append(", ")
                .append("timeout: ").append(timeout).append(", ")
                .append("pullUp: ").append(pullUp != 0 ).append(", ")
                .append("pullUp level: ").append(pullUpLevel).append(", ")
                .append("class: ").append(className).append(", ")
                .append("action: ").append(action).append(", ")
                .append("extra: ").append( extra != null ? extra.toString() : "");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here must mirror readFromParcel, and startTime is not written.
        out.writeInt(1);
        ParcelStrings.writeString(out,pkgName);
        ParcelStrings.writeString(out,procName);
        out.writeInt(uid);
        out.writeInt(memoryProtectLevel);
        out.writeInt(speedUpProtectLevel);
        out.writeInt(pemProtectLevel);
        out.writeInt(timeout);
        out.writeInt(pullUp);
        out.writeInt(pullUpLevel);
        ParcelStrings.writeString(out,className);
        ParcelStrings.writeString(out,action);
        out.writeBundle(extra);
    }

    public static final Creator<SpProtectRecord> CREATOR = new Creator<SpProtectRecord>() {
        @Override
        public SpProtectRecord createFromParcel(Parcel in) {
            return new SpProtectRecord(in);
        }

        @Override
        public SpProtectRecord[] newArray(int size) {
            return new SpProtectRecord[size];
        }
    };
}
