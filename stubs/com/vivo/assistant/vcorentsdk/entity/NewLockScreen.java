// Stand-in for com.vivo.assistant.vcorentsdk.entity.NewLockScreen, the maker's island-notification
// SDK (vcorentsdk): what an island entry shows on the lock screen (icon, content, summary).
package com.vivo.assistant.vcorentsdk.entity;

import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public class NewLockScreen implements Parcelable {
    private Icon icon;
    private String content;
    private String summary;

    public NewLockScreen() {
    }

    protected NewLockScreen(Parcel in) {
        icon = in.readParcelable(Icon.class.getClassLoader());
        content = in.readString();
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

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setContent(String content) {
        this.content = content;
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
        dest.writeParcelable(icon, flags);
        dest.writeString(content);
        dest.writeString(summary);
    }
}
