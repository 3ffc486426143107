/*
 * Carries one native process's uid, pid, process name and package name across a Parcel.
 * writeToParcel writes the version number 1 and then the four fields, and readFromParcel reads
 * them back in the same order, so any change to one must be made at the same position in the
 * other. CREATOR builds instances through the Parcel constructor.
 */
package com.sp.sdk.proc;

import android.os.Parcel;
import android.os.Parcelable;

import app.process2.ParcelStrings;

/**
 * 用来描述一个native进程信息
 */
public class SpNativeProcessRecord implements Parcelable {

    /**
     * 进程uid
     */
    public int uid;

    /**
     * 进程pid
     */
    public int pid;

    /**
     * 进程name
     */
    public String procName;

    /**
     * 进程所属的package
     */
    public String pkgName;

    public SpNativeProcessRecord(){}

    public SpNativeProcessRecord(Parcel in){
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in){
        int version = in.readInt();
        // A version below 1 consumes only the version int and leaves uid and pid at 0 and both
        // names null.
        if(version >=1){
            uid = in.readInt();
            pid = in.readInt();
            procName = ParcelStrings.readString(in);
            pkgName = ParcelStrings.readString(in);
        }
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
       out.writeInt(1);//version1
       out.writeInt(uid);
       out.writeInt(pid);
       ParcelStrings.writeString(out,procName);
       ParcelStrings.writeString(out,pkgName);
    }

    public static final Creator<SpNativeProcessRecord> CREATOR = new Creator<SpNativeProcessRecord>() {
        @Override
        public SpNativeProcessRecord createFromParcel(Parcel in) {
            return new SpNativeProcessRecord(in);
        }

        @Override
        public SpNativeProcessRecord[] newArray(int size) {
            return new SpNativeProcessRecord[size];
        }
    };

    @Override
    public String toString() {
        // Null names print as "null", and the string ends with a newline so records can be joined
        // into a list.
        return "uid: "+uid+"\tpid: "+pid + "\tname: "+procName + " pkgName:"+pkgName + "\n";
    }
}
