/*
 * Implements the ContentTemp template with icon, title, content, summary, detail, color, large
 * icon and a click PendingIntent. Instances come from ContentTemp01Builder.build, which copies the
 * builder's fields, or from a Parcel through CREATOR. When a SyleTiaVTO holds one as its
 * ContentTemp, writeParcelable records this class's name so the reader can find this CREATOR and
 * rebuild it.
 */
package com.vivo.assistant.vcorentsdk.template;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

public final class ContentTemp01 implements ContentTemp {
    private Icon icon;
    private String title;
    private String content;
    private String summary;
    private String detail;
    private int color=0xff000000;
    private Icon largeIcon;
    private PendingIntent contentIntent;

    /**
     * Copies references, so the Icon and PendingIntent objects are shared with the builder.
     */
    public ContentTemp01(ContentTemp01Builder b){
        this.icon=b.icon;
        this.title=b.title;
        this.content=b.content;
        this.summary=b.summary;
        this.detail=b.detail;
        this.color=b.color;
        this.largeIcon=b.largeIcon;
        this.contentIntent=b.contentIntent;
    }

    /**
     * Reads the eight values in the order writeToParcel writes them; the two Icons and the
     * PendingIntent come back null if they were unset.
     */
    protected ContentTemp01(Parcel in) {
        icon=in.readParcelable(Icon.class.getClassLoader());
        title = in.readString();
        content = in.readString();
        summary = in.readString();
        detail = in.readString();
        color = in.readInt();
        largeIcon=in.readParcelable(Icon.class.getClassLoader());
        contentIntent=in.readParcelable(PendingIntent.class.getClassLoader());
    }

    /**
     * readParcelable finds this field by its name CREATOR, so it must stay public and static.
     */
    public static final Parcelable.Creator<ContentTemp01> CREATOR = new Parcelable.Creator<ContentTemp01>() {
        @Override
        public ContentTemp01 createFromParcel(Parcel in) {
            return new ContentTemp01(in);
        }

        @Override
        public ContentTemp01[] newArray(int size) {
            return new ContentTemp01[size];
        }
    };

    public String getContent() {
        return content;
    }

    public Icon getLargeIcon() {
        return largeIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(icon,flags);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(summary);
        dest.writeString(detail);
        dest.writeInt(color);
        dest.writeParcelable(largeIcon,flags);
        dest.writeParcelable(contentIntent,flags);
    }

    /**
     * Each setter stores one value and returns the builder, so calls chain before build; build may
     * be called repeatedly, each time making a new template from the current values.
     */
    public static class ContentTemp01Builder{
        private Icon icon;
        private String title;
        private String content;
        private String summary;
        private String detail;
        private int color;
        private Icon largeIcon;
        private PendingIntent contentIntent;
        public ContentTemp01Builder setContentIntent(PendingIntent pendingIntent){
            contentIntent=pendingIntent;
            return this;
        }
        public ContentTemp01Builder setContent(String content){
            this.content=content;
            return this;
        }
        public ContentTemp01Builder setIcon(Icon icon){
            this.icon=icon;
            return this;
        }
        public ContentTemp01Builder setTitle(String title){
            this.title=title;
            return this;
        }
        public ContentTemp01Builder setLargeIcon(Icon largeIcon){
            this.largeIcon=largeIcon;
            return this;
        }
        public ContentTemp01 build(){
            return new ContentTemp01(this);
        }
    }

}
