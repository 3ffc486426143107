/*
 * Serializable base for media entries: id, display name, media type, size, path, mime type, origin
 * title, cache path, modification date and orientation, plus mNameQuanPin and mLivePhoto.
 * Protected fields let subclasses write them directly, as AudioBean's name constructor does with
 * mDisplayName. The accessors copy values in and out without checks.
 */
package com.android.bbksoundrecorder.bean;

import java.io.Serializable;

public class MediaBaseBean implements Serializable {
    protected int mId;
    protected String mDisplayName;
    protected int mMediaType;
    protected long mSize;
    protected String mPath;
    protected String mMimeType;
    protected String mOriginTitle;
    protected String mCachePath;
    /**
     * Private, unlike the fields above, so subclasses reach the date only through setDateModified
     * and getDateModified.
     */
    private long mDateModified;
    private String mNameQuanPin;
    private int mOrientation;
    private String mLivePhoto;

    public String getDiaplayName() {
        return mDisplayName;
    }

    public int getId() {
        return mId;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getPath() {
        return mPath;
    }

    public long getSize() {
        return mSize;
    }

    public void setDateModified(long date) {
        this.mDateModified = date;
    }

    public long getDateModified() {
        return mDateModified;
    }

    public void setDiaplayName(String name) {
        this.mDisplayName = name;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setMediaType(int type) {
        this.mMediaType = type;
    }

    public void setMimeType(String mime) {
        this.mMimeType = mime;
    }

    public void setNameQuanPin(String quanPin) {
        this.mNameQuanPin = quanPin;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public String toString() {
        // Reports mLivePhoto and mOrientation, but leaves out the origin title, cache path, date
        // and mNameQuanPin.
        return
                "MediaBaseBean [" + "mId=" + mId +
                        ", mMediaType=" + mMediaType +
                        ", mSize=" + mSize +
                        ", mPath=" + mPath +
                        ", mMimeType=" + mMimeType +
                        ", mDisplayName=" + mDisplayName +
                        ", mLivePhoto=" + mLivePhoto +
                        ", mOrientation=" + mOrientation +
                        "]";
    }
}
