/*
 * Holds one speed-up request and moves it through a Parcel: the caller record, five option flags,
 * excluded user ids and package names, a reason, extras and a callback observer. writeToParcel and
 * readFromParcel handle the fields in one fixed order. Booleans go as ints, the reason goes
 * through ParcelStrings and the callback goes as a strong binder. The constructor used by CREATOR
 * delegates to readFromParcel, so any field change must be made in both methods. toString renders
 * every field on one line.
 */
package com.sp.sdk.speedup;

import ipc.observer.MiscObserver;
import ipc.observer.SpObserverStub;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.sp.sdk.SpCallerRecord;

import app.process2.ParcelStrings;

import java.util.Arrays;

/**
 * Description: 加速请求记录
 */

public class SpeedUpRequestRecord implements Parcelable {
    public SpCallerRecord caller;
    public boolean needRemoveTask;
    public boolean includeLockedTasks;
    public boolean includeVisibleApps;
    public boolean includePerceptibleApps;
    public boolean showResult;
    public int[] excludedUserIds;
    public String[] excludedPkgNames;
    public String reason;
    public Bundle extras;
    /**
     * On the reading side this comes from SpObserverStub.asInterface applied to the binder that
     * writeToParcel sent.
     */
    public MiscObserver callback;

    protected SpeedUpRequestRecord(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        // The caller may be written as null by writeTypedObject, and readTypedObject then gives
        // back null. toString prints a null caller as "null".
        this.caller = in.readTypedObject(SpCallerRecord.CREATOR);
        // Only 1 reads as true; writeToParcel writes 1 or 0 for each flag.
        this.needRemoveTask = in.readInt() == 1;
        this.includeLockedTasks = in.readInt() == 1;
        this.includeVisibleApps = in.readInt() == 1;
        this.includePerceptibleApps = in.readInt() == 1;
        this.showResult = in.readInt() == 1;
        // These pair with writeIntArray and writeStringArray; a null array written there reads
        // back as null.
        this.excludedUserIds = in.createIntArray();
        this.excludedPkgNames = in.createStringArray();
        // The reason goes through ParcelStrings on both sides, so those two helpers must stay
        // paired.
        this.reason = ParcelStrings.readString(in);
        this.extras = in.readBundle();
        this.callback = SpObserverStub.asInterface(in.readStrongBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Arrays.toString renders a null array as "null", matching the manual fallback for extras,
        // so unset fields still print.
        StringBuilder result = new StringBuilder();
        // A null caller is printed as "null".
        result.append("caller:[")
                .append(caller)
                .append("]")
                .append(", needRemoveTask: ")
                .append(needRemoveTask)
                .append(", includeLockedTasks: ")
                .append(includeLockedTasks)
                .append(", includeVisibleApps: ")
                .append(includeVisibleApps)
                .append(", includePerceptibleApps: ")
                .append(includePerceptibleApps)
                .append(", showResult: ")
                .append(showResult)
                .append(", excludedUserId: ")
                .append(Arrays.toString(excludedUserIds))
                .append(", excludedPkgNames: ")
                .append(Arrays.toString(excludedPkgNames))
                .append(", reason: ")
                .append(reason)
                .append(", extras: ")
                .append(extras != null ? extras.toString() : "null")
                .append(", callback: ")
                .append(callback);
        return result.toString();
    }

    public static final Creator<SpeedUpRequestRecord> CREATOR = new Creator<SpeedUpRequestRecord>() {
        @Override
        public SpeedUpRequestRecord createFromParcel(Parcel in) {
            return new SpeedUpRequestRecord(in);
        }

        @Override
        public SpeedUpRequestRecord[] newArray(int size) {
            return new SpeedUpRequestRecord[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedObject(this.caller,flags);
        dest.writeInt(this.needRemoveTask ? 1 : 0);
        dest.writeInt(this.includeLockedTasks ? 1 : 0);
        dest.writeInt(this.includeVisibleApps ? 1 : 0);
        dest.writeInt(this.includePerceptibleApps ? 1 : 0);
        dest.writeInt(this.showResult ? 1 : 0);
        dest.writeIntArray(this.excludedUserIds);
        dest.writeStringArray(this.excludedPkgNames);
        ParcelStrings.writeString(dest, this.reason);
        dest.writeBundle(this.extras);
        // A null callback is sent as a null binder rather than skipped, which keeps the field
        // order intact for the reader.
        dest.writeStrongBinder(this.callback != null ? this.callback.asBinder() : null);
    }
}
