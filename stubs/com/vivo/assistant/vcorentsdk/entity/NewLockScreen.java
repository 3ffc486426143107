package com.vivo.assistant.vcorentsdk.entity;

import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the assistant SDK's (vcorentsdk) lock-screen element of a syletia card: content,
 * icon and summary, carried as a parcel in that order.
 */
public final class NewLockScreen implements Parcelable {
    private String content;
    private Icon icon;
    private String summary;

    public NewLockScreen() {
    }

    protected NewLockScreen(Parcel in) {
        content = in.readString();
        icon = in.readParcelable(Icon.class.getClassLoader());
        summary = in.readString();
    }

    public static final Creator<NewLockScreen> CREATOR = new Creator<NewLockScreen>() {
        @Override
        public NewLockScreen createFromParcel(Parcel in) {
            return new NewLockScreen(in);
        }

        @Override
        public NewLockScreen[] newArray(int size) {
            return new NewLockScreen[size];
        }
    };

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeParcelable(icon, flags);
        dest.writeString(summary);
    }
}
