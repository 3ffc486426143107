// Stand-in for the maker's super-process SDK (com.sp.sdk), which can't be had: who asks the
// process service for protection.
package com.sp.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class SpCallerRecord implements Parcelable {
    public int uid;
    public int pid;
    public String packageName;

    public SpCallerRecord(int uid, int pid, String packageName) {
        this.uid = uid;
        this.pid = pid;
        this.packageName = packageName;
    }

    protected SpCallerRecord(Parcel in) {
        uid = in.readInt();
        pid = in.readInt();
        packageName = in.readString();
    }

    public static final Creator<SpCallerRecord> CREATOR = new Creator<SpCallerRecord>() {
        @Override
        public SpCallerRecord createFromParcel(Parcel in) {
            return new SpCallerRecord(in);
        }

        @Override
        public SpCallerRecord[] newArray(int size) {
            return new SpCallerRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(pid);
        dest.writeString(packageName);
    }
}
