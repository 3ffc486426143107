/*
 * Carries a map from widget id to color style string, plus an extra Bundle, across a Parcel.
 * writeToParcel writes the map and then the bundle. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two methods must change together or the
 * fields will be read from the wrong positions.
 */
package com.evmerel.launcher2.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public final class WidgetColorParams implements Parcelable {

    public HashMap<Integer, String> colors;
    public Bundle extras;

    public WidgetColorParams(Parcel source) {
        colors = (HashMap<Integer, String>) source.readHashMap(HashMap.class.getClassLoader());
        extras = source.readBundle(Bundle.class.getClassLoader());
    }

    public Bundle getExtras() {
        return extras;
    }

    public HashMap<Integer, String> getColors() {
        return colors;
    }

    /**
     * Lets Parcel readers rebuild instances; newArray only allocates the array and leaves every
     * slot null.
     */
    public static final Creator<WidgetColorParams> CREATOR = new Creator<WidgetColorParams>() {
        @Override
        public WidgetColorParams createFromParcel(Parcel source) {
            return new WidgetColorParams(source);
        }

        @Override
        public WidgetColorParams[] newArray(int size) {
            return new WidgetColorParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(colors);
        dest.writeBundle(extras);
    }
}
