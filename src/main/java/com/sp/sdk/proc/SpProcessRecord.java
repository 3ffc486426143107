/*
 * Snapshot of one process: identity, owning package, package lists, scheduling and state numbers,
 * create and death reasons, and an optional SpProcessRecord in bindToMe, carried over a Parcel.
 * writeToParcel writes version 1 and then every field in a fixed order that readFromParcel reads
 * back in the same order, so a new field must be added at the same position in both. bindToMe is
 * written and read with this class's own CREATOR, so a chain of linked records is serialized
 * recursively, and toString prints that chain recursively as well.
 */
package com.sp.sdk.proc;

import android.os.Parcel;
import android.os.Parcelable;

import app.process2.ParcelStrings;

import java.util.Arrays;
import java.util.Locale;

public class SpProcessRecord implements Parcelable {

    /**
     * 进程名称
     */
    public String processName;

    /**
     * 进程pid
     */
    public int pid;

    /**
     * 进程所属的包名
     */
    public String pkgName;

    /**
     * 包的安装状态
     */
    public int pkgFlags;

    /**
     * 进程所属包的uid
     */
    public int uid;

    public String[] pkgList;

    public String[] depPkgList;

    public int flags;

    public int processState;

    public long lastActivityTime;

    public int adj;

    public int states;

    public int schedGroup;

    public boolean isDeath;

    public String createReason;

    public String deathReason;

    public SpProcessRecord bindToMe;

    public SpProcessRecord(){

    }

    public SpProcessRecord(Parcel in){
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in){
        // Any version below 1 consumes only this int and leaves every field at its default.
        int version = in.readInt();
        if(version >= 1){
            processName = ParcelStrings.readString(in);
            pid = in.readInt();
            pkgName = ParcelStrings.readString(in);
            pkgFlags = in.readInt();
            uid = in.readInt();
            // createStringArray returns null when a null array was written, so pkgList and
            // depPkgList may be null after reading.
            pkgList = in.createStringArray();
            depPkgList = in.createStringArray();
            flags = in.readInt();
            processState = in.readInt();
            lastActivityTime = in.readLong();
            adj = in.readInt();
            states = in.readInt();
            schedGroup = in.readInt();
            // isDeath travels as an int; only the value 1 reads back as true, which matches the 1
            // or 0 written below.
            isDeath = in.readInt() == 1;
            createReason = ParcelStrings.readString(in);
            deathReason = ParcelStrings.readString(in);
            // readTypedObject reads a presence marker first, so a null bindToMe reads back as
            // null; otherwise this recurses into another SpProcessRecord.
            bindToMe = in.readTypedObject(CREATOR);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(1);
        ParcelStrings.writeString(out,processName);
        out.writeInt(pid);
        ParcelStrings.writeString(out,pkgName);
        out.writeInt(pkgFlags);
        out.writeInt(uid);
        out.writeStringArray(pkgList);
        out.writeStringArray(depPkgList);
        // this.flags is the field; the plain flags is the Parcelable argument, which is passed on
        // to bindToMe below.
        out.writeInt(this.flags);
        out.writeInt(processState);
        out.writeLong(lastActivityTime);
        out.writeInt(adj);
        out.writeInt(states);
        out.writeInt(schedGroup);
        out.writeInt(isDeath ? 1 : 0);
        ParcelStrings.writeString(out,createReason);
        ParcelStrings.writeString(out,deathReason);
        // Must stay last to match readFromParcel, where the nested record is the final item read.
        out.writeTypedObject(bindToMe,flags);
    }

    public static final Creator<SpProcessRecord> CREATOR = new Creator<SpProcessRecord>() {
        @Override
        public SpProcessRecord createFromParcel(Parcel in) {
            return new SpProcessRecord(in);
        }

        @Override
        public SpProcessRecord[] newArray(int size) {
            return new SpProcessRecord[size];
        }
    };

    @Override
    public String toString() {
        // Arrays.toString prints a null array as "null"; bindToMe is printed through its own
        // toString under "---bindToMe:", so the whole chain appears, or "null" when there is none.
        return String.format(Locale.getDefault(),
                        "processName:%s\tpid:%d\tpkgName:%s\tpkgFlags:%d\tuid:%d\tpkgList:%s\t" +
                        "depPkgList:%s\tflags:%d\tprocessState:%d\tlastActivityTime:%d\tadj:%d\t" +
                        "states:%d\tschedGroup:%d\tisDeath:%s\tcreateReason:%s\tdeathReason:%s\n"+
                        "---bindToMe:\n" +
                        "%s",
                processName,pid,pkgName,pkgFlags,uid,Arrays.toString(pkgList),
                Arrays.toString(depPkgList),flags,processState,lastActivityTime,adj,states,schedGroup,
                isDeath,createReason,deathReason,bindToMe);
    }
}
