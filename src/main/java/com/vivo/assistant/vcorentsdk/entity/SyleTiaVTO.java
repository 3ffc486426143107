/*
 * Describes one item to be shown: ids, action, priority, timeout, response PendingIntents, a
 * content template, a capsule, lock-screen data and an extras Bundle. Callers fill a
 * SyleTiaVTOBuilder and call build, which copies the builder's fields into the new object;
 * afterwards the only method that changes its content is putTransferCallback. The object crosses
 * process boundaries as a Parcelable whose layout starts with a version number. Nested
 * ContentTemp, CapsuleElement and NewLockScreen objects are written with writeParcelable and
 * rebuilt by their own CREATORs on the receiving side.
 */
package com.vivo.assistant.vcorentsdk.entity;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import syletia.transfer.TransferCallback;

import com.vivo.assistant.vcorentsdk.template.ContentTemp;

public final class SyleTiaVTO implements Parcelable {
    private static final TransferCallback defaultConfig = new TransferCallback.NullCallback();
    /**
     * Not copied from the builder, so every built object carries 2; only the Parcel constructor
     * replaces it with the value the sender wrote.
     */
    private int version=2;
    private String id;
    private String businessKey;
    private int action=-1;
    private int priority=-1;
    private int flags=-1;
    private Bitmap icon;
    private long timeout;
    private int locations=0;
    private boolean visible=true;
    private boolean cancelable=false;
    private boolean ongoing=true;
    private PendingIntent clickResp;
    private PendingIntent dismissResp;
    private PendingIntent actionResp;
    private ContentTemp contentTemp;
    private int tempType;
    private CapsuleElement capsule;
    private NewLockScreen lockScreen;
    private Bundle extras;//额外
    private int userId;
    private PendingIntent errorIntent;

    /**
     * Copies each builder field by reference; the extras Bundle in particular is the same object
     * the builder holds, so a callback put into one object's extras also shows up in the builder
     * and in any other object built from it.
     */
    public SyleTiaVTO(SyleTiaVTOBuilder b){
        this.id=b.id;
        this.businessKey=b.businessKey;
        this.action=b.action;
        this.priority=b.priority;
        this.flags=b.flags;
        this.icon=b.icon;
        this.timeout=b.timeout;
        this.locations=b.locations;
        this.visible=b.visible;
        this.cancelable=b.cancelable;
        this.ongoing=b.ongoing;
        this.clickResp=b.clickResp;
        this.dismissResp=b.dismissResp;
        this.actionResp=b.actionResp;
        this.contentTemp=b.contentTemp;
        this.tempType=b.tempType;
        this.capsule=b.capsule;
        this.lockScreen=b.lockScreen;
        this.extras=b.extras;
        this.userId=b.userId;
        this.errorIntent=b.errorIntent;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, starting with version; any
     * mismatch shifts every later read.
     */
    protected SyleTiaVTO(Parcel in) {
        version = in.readInt();
        id = in.readString();
        businessKey = in.readString();
        action = in.readInt();
        priority = in.readInt();
        flags = in.readInt();
        icon = in.readParcelable(Bitmap.class.getClassLoader());
        timeout = in.readLong();
        locations = in.readInt();
        visible = in.readByte() != 0;
        cancelable = in.readByte() != 0;
        ongoing = in.readByte() != 0;
        clickResp = in.readParcelable(PendingIntent.class.getClassLoader());
        dismissResp = in.readParcelable(PendingIntent.class.getClassLoader());
        actionResp = in.readParcelable(PendingIntent.class.getClassLoader());
        contentTemp = in.readParcelable(ContentTemp.class.getClassLoader());
        tempType=in.readInt();
        capsule =in.readParcelable(CapsuleElement.class.getClassLoader());
        lockScreen = in.readParcelable(NewLockScreen.class.getClassLoader());
        extras = in.readBundle();
        userId = in.readInt();
        errorIntent = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    public static final Creator<SyleTiaVTO> CREATOR = new Creator<SyleTiaVTO>() {
        @Override
        public SyleTiaVTO createFromParcel(Parcel in) {
            return new SyleTiaVTO(in);
        }

        @Override
        public SyleTiaVTO[] newArray(int size) {
            return new SyleTiaVTO[size];
        }
    };

    public int getTempType() {
        return tempType;
    }

    public int getAction() {
        return action;
    }

    public PendingIntent getClickResp() {
        return clickResp;
    }

    public ContentTemp getContentTemp() {
        return contentTemp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public int getLocations(){
        return locations;
    }
    public int getPriority() {
        return priority;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    /**
     * Stores the callback binder in extras under the key ITransferCallback so it travels with the
     * Bundle when this object is parcelled; a null callback is ignored and leaves extras
     * unchanged.
     */
    public void putTransferCallback(TransferCallback.Stub callback){
        if (callback != null) {
            extras.putBinder("ITransferCallback", callback);
        }
    }

    @Override
    public String toString() {
        return "SyleTiaVTO{" +
                "id='" + id + '\'' +
                ", businessKey='" + businessKey + '\'' +
                ", action=" + action +
                ", priority=" + priority +
                ", timeout=" + timeout +
                ", locations=" + locations +
                ", clickResp=" + clickResp +
                ", contentTemp=" + contentTemp +
                ", tempType=" + tempType +
                ", userId=" + userId +
                ", errorPendingIntent=" + errorIntent +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeString(id);
        dest.writeString(businessKey);
        dest.writeInt(action);
        dest.writeInt(priority);
        // The parameter named flags shadows the field, so this.flags writes the object's own flags
        // while the bare flags passed to writeParcelable are the Parcel write flags.
        dest.writeInt(this.flags);
        // Unset parcelables such as icon, the response intents, template, capsule and lock screen
        // are written as null markers and read back as null.
        dest.writeParcelable(icon, flags);
        dest.writeLong(timeout);
        dest.writeInt(locations);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (cancelable ? 1 : 0));
        dest.writeByte((byte) (ongoing ? 1 : 0));
        dest.writeParcelable(clickResp, flags);
        dest.writeParcelable(dismissResp, flags);
        dest.writeParcelable(actionResp, flags);
        dest.writeParcelable(contentTemp, flags);
        // tempType is written right after contentTemp and read back in the same slot; the
        // template's concrete class is recorded by writeParcelable itself.
        dest.writeInt(tempType);
        dest.writeParcelable(capsule, flags);
        dest.writeParcelable(lockScreen, flags);
        dest.writeBundle(extras);
        dest.writeInt(userId);
        dest.writeParcelable(errorIntent, flags);
    }

    /**
     * Collects the values for a SyleTiaVTO; only visible, userId, extras, locations, lockScreen
     * and ongoing have setters, the rest come from one of the two constructors or keep their
     * defaults.
     */
    public static class SyleTiaVTOBuilder {
        private String id;
        private String businessKey;
        private int action;
        private int priority;
        private int flags=-1;
        private Bitmap icon;
        private long timeout;
        private int locations;
        private boolean visible=true;
        private boolean cancelable=false;
        private boolean ongoing=true;
        private PendingIntent clickResp;
        private PendingIntent dismissResp;
        private PendingIntent actionResp;
        private ContentTemp contentTemp;
        private int tempType;
        private CapsuleElement capsule;
        private NewLockScreen lockScreen;
        /**
         * A fresh Bundle per builder; setExtras replaces it, and each built object shares
         * whichever Bundle is current at build time.
         */
        private Bundle extras=new Bundle();
        private int userId;
        private PendingIntent errorIntent;

        /**
         * With this constructor priority, timeout, locations and tempType start at 0 and
         * clickResp, contentTemp and capsule at null, unless a setter covers them.
         */
        public SyleTiaVTOBuilder(String id, String businessKey, int action){
            this.id=id;
            this.businessKey=businessKey;
            this.action=action;
        }

        public SyleTiaVTOBuilder(String id, String businessKey, int action, int priority,
                                 long timeout, int locations, PendingIntent clickResp,
                                 ContentTemp contentTemp, int tempType, CapsuleElement capsule
                                 ) {
            this.id=id;
            this.businessKey=businessKey;
            this.action=action;
            this.priority=priority;
            this.timeout=timeout;
            this.locations=locations;
            this.clickResp=clickResp;
            this.contentTemp=contentTemp;
            this.tempType=tempType;
            this.capsule=capsule;
        }

        public SyleTiaVTOBuilder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public SyleTiaVTOBuilder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Each call makes a new SyleTiaVTO, but all of them share this builder's current extras
         * Bundle.
         */
        public SyleTiaVTO build(){
            return new SyleTiaVTO(this);
        }

        public SyleTiaVTOBuilder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public SyleTiaVTOBuilder setLocations(int locations) {
            this.locations = locations;
            return this;
        }

        public SyleTiaVTOBuilder setLockScreen(NewLockScreen lockScreen) {
            this.lockScreen = lockScreen;
            return this;
        }

        public SyleTiaVTOBuilder setOngoing(boolean ongoing) {
            this.ongoing = ongoing;
            return this;
        }
    }
}
