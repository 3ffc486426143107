// Stand-in for com.vivo.assistant.vcorentsdk.template.ContentTemp02, the maker's island-notification
// SDK (vcorentsdk): the text-only content template (SyleTiaChecker reads its content).
package com.vivo.assistant.vcorentsdk.template;

import android.os.Parcel;

public final class ContentTemp02 implements ContentTemp {
    private String content;

    public ContentTemp02(String content) {
        this.content = content;
    }

    protected ContentTemp02(Parcel in) {
        content = in.readString();
    }

    public static final Creator<ContentTemp02> CREATOR = new Creator<ContentTemp02>() {
        @Override
        public ContentTemp02 createFromParcel(Parcel in) {
            return new ContentTemp02(in);
        }

        @Override
        public ContentTemp02[] newArray(int size) {
            return new ContentTemp02[size];
        }
    };

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }
}
