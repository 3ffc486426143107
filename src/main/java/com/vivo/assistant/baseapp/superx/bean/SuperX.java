/*
 * Holds one item identified by package and id, with display fields and an attached SyleTiaVTO, and
 * moves it between processes as a Parcelable. writeToParcel and the Parcel constructor handle the
 * same nine values in the same order, and CREATOR calls that constructor, so a field added to one
 * side must be added to the other at the same position.
 */
package com.vivo.assistant.baseapp.superx.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vivo.assistant.vcorentsdk.entity.SyleTiaVTO;

import java.util.Objects;

/**
 * Identity is the pair (packageName, id). Title, timestamp, priority and the attached SyleTiaVTO
 * play no part in equals or hashCode.
 */
public class SuperX implements Parcelable {
    private String id;
    private String businessKey;
    private String title;
    private long timestamp;
    private boolean enabled = true;
    private int priority;
    private String packageName;
    private String label;
    /**
     * Marked transient, which affects only Java serialization; it is still written to and read
     * from the Parcel like the other fields.
     */
    private transient SyleTiaVTO syleTiaVto;

    public SuperX(){}

    protected SuperX(Parcel in) {
        id = in.readString();
        businessKey = in.readString();
        title = in.readString();
        timestamp = in.readLong();
        // The boolean travels as one byte; any non-zero byte reads back as true.
        enabled = in.readByte() != 0;
        priority = in.readInt();
        packageName = in.readString();
        label = in.readString();
        syleTiaVto = in.readParcelable(SyleTiaVTO.class.getClassLoader());
    }

    public static final Creator<SuperX> CREATOR = new Creator<SuperX>() {
        @Override
        public SuperX createFromParcel(Parcel in) {
            return new SuperX(in);
        }

        @Override
        public SuperX[] newArray(int size) {
            return new SuperX[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing runtime classes makes a subclass instance unequal to a plain SuperX even with
        // the same id and package.
        if (o == null || getClass() != o.getClass()) return false;
        SuperX superX = (SuperX) o;
        // TextUtils.equals counts two nulls as equal, so two items with null id and null package
        // match; hashCode stays consistent because Objects.hash also accepts nulls.
        return TextUtils.equals(id,superX.id) && TextUtils.equals(packageName,superX.packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, id);
    }

    @Override
    public String toString() {
        return "SuperX{" +
                "packageName='" + packageName + '\'' +
                ", id='" + id + '\'' +
                ", businessKey='" + businessKey + '\'' +
                ", priority='" + priority + '}' ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(businessKey);
        dest.writeString(title);
        dest.writeLong(timestamp);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(priority);
        dest.writeString(packageName);
        dest.writeString(label);
        dest.writeParcelable(syleTiaVto, flags);
    }
}
