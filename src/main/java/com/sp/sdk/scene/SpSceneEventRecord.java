/*
 * Carries a scene event across a Parcel: a caller record, major, minor and entry codes, and an
 * extra Bundle, with no version header. writeToParcel and the Parcel constructor handle the fields
 * in the same order. caller uses writeTypedObject and readTypedObject with SpCallerRecord's
 * CREATOR, so a null caller survives the round trip. The only constructor takes a Parcel, so
 * instances are built through CREATOR.
 */
package com.sp.sdk.scene;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.sp.sdk.SpCallerRecord;

public class SpSceneEventRecord implements Parcelable {

    public SpCallerRecord caller;

    public int major;

    public int minor;

    public int entry;

    public Bundle extra;

    protected SpSceneEventRecord(Parcel in) {
        // The read order here (caller, major, minor, entry, extra) must match writeToParcel, since
        // no version int guards the layout.
        caller = in.readTypedObject(SpCallerRecord.CREATOR);
        major = in.readInt();
        minor = in.readInt();
        entry = in.readInt();
        extra = in.readBundle();
    }

    public static final Creator<SpSceneEventRecord> CREATOR = new Creator<SpSceneEventRecord>() {
        @Override
        public SpSceneEventRecord createFromParcel(Parcel in) {
            return new SpSceneEventRecord(in);
        }

        @Override
        public SpSceneEventRecord[] newArray(int size) {
            return new SpSceneEventRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // A null caller and a null extra both print as "null"; caller is wrapped in square
        // brackets.
        stringBuilder.append("caller:")
                .append("[")
                .append(caller != null ? caller.toString() : "null")
                .append("], ")
                .append("major: ")
                .append(major).append(", ")
                .append("minor: ")
                .append(minor).append(", ")
                .append("entry: ")
                .append(entry).append(", ")
                .append("extra: ").append(extra != null ? extra.toString() : "null");
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedObject(caller,0);
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeInt(entry);
        // readBundle on the other side returns null when a null Bundle was written here, so extra
        // may be null after reading.
        dest.writeBundle(extra);
    }
}
