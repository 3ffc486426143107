/*
 * Carries a text, icon, timestamp and click PendingIntent, filled through setters and sent across
 * processes as a Parcelable that SyleTiaVTO embeds. The Parcel constructor reads the six values in
 * the exact order writeToParcel writes them, so both must change together.
 */
package com.vivo.assistant.vcorentsdk.entity;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public final class CapsuleElement implements Parcelable {
    /**
     * id and color have no setters, so an object made with the public constructor keeps these
     * initial values until a Parcel supplies others.
     */
    private int id=-1;
    private String text;
    private int color=0xff000000;
    private Icon icon;
    private long timestamp;
    private PendingIntent contentIntent;

    public CapsuleElement(){

    }
    protected CapsuleElement(Parcel in) {
        id = in.readInt();
        text = in.readString();
        color = in.readInt();
        // Icon and PendingIntent are read with their own class loaders; a null written by
        // writeParcelable reads back as null.
        icon=in.readParcelable(Icon.class.getClassLoader());
        timestamp = in.readLong();
        contentIntent=in.readParcelable(PendingIntent.class.getClassLoader());
    }

    public static final Creator<CapsuleElement> CREATOR = new Creator<CapsuleElement>() {
        @Override
        public CapsuleElement createFromParcel(Parcel in) {
            return new CapsuleElement(in);
        }

        @Override
        public CapsuleElement[] newArray(int size) {
            return new CapsuleElement[size];
        }
    };

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeInt(color);
        dest.writeParcelable(icon,flags);
        dest.writeLong(timestamp);
        dest.writeParcelable(contentIntent, flags);
    }
}
