/*
 * Holds media file metadata that subclasses such as AudioBean extend: id, media type, size, path,
 * MIME type, display name, cache path, orientation and modification date. The first eight fields
 * are protected so that subclasses can write them directly; the rest are private and reached only
 * through the accessors here. toString is the representation that AudioBean appends to its own.
 */
package com.vivo.recordbase.core.bean;

import java.io.Serializable;

/**
 * @FileName: MediaBaseBean
 */
public class MediaBaseBean implements Serializable {
    /**
     * Protected so that AudioBean can expose it through getOriginTitle and setOriginTitle.
     */
    protected String mOriginTitle;
    protected int mId;
    protected int mMediaType;
    protected long mSize;
    protected String mPath;
    protected String mMimeType;
    protected String mDisplayName;
    protected String mCachePath;
    private String mLivePhoto;
    private int mOrientation;
    private long mDateModified;
    private String mNameQuanPin;

    public long getDateModified() {
        return mDateModified;
    }

    /**
     * Returns mDisplayName, which AudioBean's one-argument constructor also sets.
     */
    public String getDiaplayName() {
        return mDisplayName;
    }

    public int getId() {
        return mId;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public String getPath() {
        return mPath;
    }

    public long getSize() {
        return mSize;
    }

    public void setDateModified(long dateModified) {
        mDateModified = dateModified;
    }

    public void setDiaplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setMediaType(int mediaType) {
        this.mMediaType = mediaType;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public void setNameQuanPin(String nameQuanPin) {
        this.mNameQuanPin = nameQuanPin;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setSize(long size) {
        mSize = size;
    }

    @Override
    public String toString() {
        // Leaves out mOriginTitle, mCachePath and mNameQuanPin.
        return "MediaBaseBean [mId=" + mId + ", mMediaType=" + mMediaType + ", mSize=" + mSize + ", mPath=" + mPath + ", mMimeType=" + mMimeType + ", mDisplayName="
                + mDisplayName + ", mLivePhoto=" + mLivePhoto + ", mOrientation=" + mOrientation + "mDateModified=" + mDateModified + "]";
    }
}
