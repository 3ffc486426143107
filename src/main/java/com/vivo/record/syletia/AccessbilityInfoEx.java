/*
 * Carries eight nullable text fields across a Parcel. writeToParcel writes them in a fixed order.
 * The Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.vivo.record.syletia;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class AccessbilityInfoEx implements Parcelable {

    public String icon;
    public String content;
    public String progressValue;
    public String subText;

    public String subImage;
    public String subImageList;
    public String progressContent;
    public String image;

    public AccessbilityInfoEx() {
    }

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later value.
     */
    public AccessbilityInfoEx(Parcel source) {
        icon = source.readString16NoHelper();
        content = source.readString16NoHelper();
        progressValue = source.readString16NoHelper();
        subText = source.readString16NoHelper();

        subImage = source.readString16NoHelper();
        subImageList = source.readString16NoHelper();
        progressContent = source.readString16NoHelper();
        image = source.readString16NoHelper();

    }

    /**
     * Parcelable requires this static field so that readers can rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<AccessbilityInfoEx> CREATOR = new Creator<AccessbilityInfoEx>() {
        @Override
        public AccessbilityInfoEx createFromParcel(Parcel in) {
            return new AccessbilityInfoEx(in);
        }

        @Override
        public AccessbilityInfoEx[] newArray(int size) {
            return new AccessbilityInfoEx[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(content);
        dest.writeString(progressValue);
        dest.writeString(subText);

        dest.writeString(subImage);
        dest.writeString(subImageList);
        dest.writeString(progressContent);
        dest.writeString(image);

    }
}
