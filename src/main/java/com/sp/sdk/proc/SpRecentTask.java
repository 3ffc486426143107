/*
 * Holds parallel arrays of task names and task ids and carries them across a Parcel without a
 * version header. The Parcel constructor reads the string array and then the int array, in the
 * order writeToParcel writes them.
 */
package com.sp.sdk.proc;

import android.os.Parcel;
import android.os.Parcelable;

public class SpRecentTask implements Parcelable {

    private String[] taskNames;
    private int[] taskIds;

    public SpRecentTask(){

    }

    protected SpRecentTask(Parcel in) {
        // createStringArray and createIntArray return null when null arrays were written, so
        // either field may be null after reading.
        taskNames = in.createStringArray();
        taskIds = in.createIntArray();
    }

    public static final Creator<SpRecentTask> CREATOR = new Creator<SpRecentTask>() {
        @Override
        public SpRecentTask createFromParcel(Parcel in) {
            return new SpRecentTask(in);
        }

        @Override
        public SpRecentTask[] newArray(int size) {
            return new SpRecentTask[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor above, since there is no version int to check.
        dest.writeStringArray(taskNames);
        dest.writeIntArray(taskIds);
    }
}
