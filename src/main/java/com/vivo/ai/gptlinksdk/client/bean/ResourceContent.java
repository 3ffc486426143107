/*
 * A parcelable holder of three strings, type, resTextType and resText, set through setters and
 * carried across processes by writing them into and reading them out of a parcel in one fixed
 * order.
 */
package com.vivo.ai.gptlinksdk.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceContent implements Parcelable {
    private String type;
    private String resTextType;
    private String resText;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResTextType() {
        return resTextType;
    }

    public void setResTextType(String resTextType) {
        this.resTextType = resTextType;
    }

    public String getResText() {
        return resText;
    }

    public void setResText(String resText) {
        this.resText = resText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; reordering one side
        // makes the fields swap on the receiving end.
        dest.writeString(this.type);
        dest.writeString(this.resTextType);
        dest.writeString(this.resText);
    }

    public static final Parcelable.Creator<ResourceContent> CREATOR = new Parcelable.Creator<ResourceContent>() {
        @Override
        public ResourceContent createFromParcel(Parcel source) {
            return new ResourceContent(source);
        }

        @Override
        public ResourceContent[] newArray(int size) {
            return new ResourceContent[size];
        }
    };

    /**
     * This is the only constructor; CREATOR uses it to rebuild an instance, reading the strings
     * back in the order writeToParcel wrote them.
     */
    public ResourceContent(Parcel parcel) {
        this.type = parcel.readString();
        this.resTextType = parcel.readString();
        this.resText = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
