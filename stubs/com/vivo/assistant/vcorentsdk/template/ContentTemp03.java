// Stand-in for com.vivo.assistant.vcorentsdk.template.ContentTemp03, the maker's island-notification
// SDK (vcorentsdk): the icon, text and bottom-right message template (SyleTiaChecker reads them).
package com.vivo.assistant.vcorentsdk.template;

import android.graphics.drawable.Icon;
import android.os.Parcel;

public final class ContentTemp03 implements ContentTemp {
    private Icon icon;
    private String content;
    private String rightBottomMsg;

    public ContentTemp03(Icon icon, String content, String rightBottomMsg) {
        this.icon = icon;
        this.content = content;
        this.rightBottomMsg = rightBottomMsg;
    }

    protected ContentTemp03(Parcel in) {
        icon = in.readParcelable(Icon.class.getClassLoader());
        content = in.readString();
        rightBottomMsg = in.readString();
    }

    public static final Creator<ContentTemp03> CREATOR = new Creator<ContentTemp03>() {
        @Override
        public ContentTemp03 createFromParcel(Parcel in) {
            return new ContentTemp03(in);
        }

        @Override
        public ContentTemp03[] newArray(int size) {
            return new ContentTemp03[size];
        }
    };

    public Icon getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public String getRightBottomMsg() {
        return rightBottomMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(icon, flags);
        dest.writeString(content);
        dest.writeString(rightBottomMsg);
    }
}
