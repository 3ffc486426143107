/*
 * A serializable record of one photo remark attached to a file. It holds the owning file's id,
 * path and state type, and the photo's name, path, URI, size, MD5 and modified time. The path and
 * state type fields are protected, so subclasses and classes in this package can reach them
 * directly. All other access goes through plain getters and setters, so unset strings stay null
 * and unset numbers stay zero.
 */
package com.vivo.recordbase.core.data.bean;

import java.io.Serializable;

public class PhotoRemarkInfoBean implements Serializable {

    private int mFileId;
    protected String mFilePath;
    protected int mFileStateType;
    private String mPhotoMd5;
    private long mPhotoRemarkModifiedTime;
    private String mPhotoRemarkName;
    private String mPhotoRemarkPath;
    private String mPhotoRemarkUri;
    private long mPhotoSize;

    /**
     * An explicit no-argument constructor, so the bean can be created empty and then filled
     * through its setters.
     */
    public PhotoRemarkInfoBean() {

    }

    public int getFileId() {
        return mFileId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getFileStateType() {
        return mFileStateType;
    }

    public String getPhotoMd5() {
        return mPhotoMd5;
    }

    public long getPhotoRemarkModifiedTime() {
        return mPhotoRemarkModifiedTime;
    }

    public String getPhotoRemarkName() {
        return mPhotoRemarkName;
    }

    public String getPhotoRemarkPath() {
        return mPhotoRemarkPath;
    }

    public String getPhotoRemarkUri() {
        return mPhotoRemarkUri;
    }

    public long getPhotoSize() {
        return mPhotoSize;
    }

    public void setFileId(int fileId) {
        mFileId = fileId;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setFileStateType(int fileStateType) {
        mFileStateType = fileStateType;
    }

    public void setPhotoMd5(String photoMd5) {
        mPhotoMd5 = photoMd5;
    }

    public void setPhotoRemarkModifiedTime(long photoRemarkModifiedTime) {
        mPhotoRemarkModifiedTime = photoRemarkModifiedTime;
    }

    public void setPhotoRemarkName(String photoRemarkName) {
        mPhotoRemarkName = photoRemarkName;
    }

    public void setPhotoRemarkPath(String photoRemarkPath) {
        mPhotoRemarkPath = photoRemarkPath;
    }

    public void setPhotoRemarkUri(String photoRemarkUri) {
        mPhotoRemarkUri = photoRemarkUri;
    }

    public void setPhotoSize(long photoSize) {
        mPhotoSize = photoSize;
    }

    /**
     * Includes every field, but in a different order from their declaration: file id and path
     * first, then the photo details, with the modified time and state type last. Null strings
     * appear as "null" inside the quotes.
     */
    @Override
    public String toString() {
        return "PhotoRemarkInfoBean{" +
                "mFileId=" + mFileId +
                ", mFilePath='" + mFilePath + '\'' +
                ", mPhotoRemarkName='" + mPhotoRemarkName + '\'' +
                ", mPhotoSize=" + mPhotoSize +
                ", mPhotoMd5='" + mPhotoMd5 + '\'' +
                ", mPhotoRemarkUri='" + mPhotoRemarkUri + '\'' +
                ", mPhotoRemarkPath='" + mPhotoRemarkPath + '\'' +
                ", mPhotoRemarkModifiedTime=" + mPhotoRemarkModifiedTime +
                ", mFileStateType=" + mFileStateType +
                '}';
    }
}
