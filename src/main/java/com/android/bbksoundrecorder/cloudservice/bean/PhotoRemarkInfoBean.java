/*
 * Describes the photo remark of one recording. It holds the owning file's id, path and state type,
 * plus the photo's uri string, a path converted from that uri, its name, size, MD5 and modified
 * time. The uri and the converted path are set separately, and nothing here derives one from the
 * other, so the caller must keep them in step.
 */
package com.android.bbksoundrecorder.cloudservice.bean;

import java.io.Serializable;

/**
 * Photo Remark 包含uri信息
 */
public class PhotoRemarkInfoBean implements Serializable {

    private int mFileId;
    protected String mFilePath;
    protected int mFileStateType;
    /**
     * photo文件的uri
     */
    private String mPhotoRemarkUri;
    /**
     * photo文件 uri转换路径
     */
    private String mPhotoRemarkPath;

    private String mPhotoRemarkName;

    private long mPhotoSize;

    private String mPhotoMd5;

    private long mPhotoRemarkModifiedTime;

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
     * Prints only the uri and the path, so the name, size, MD5 and the file fields do not appear
     * in logs.
     */
    @Override
    public String toString() {
        return "PhotoRemarkBean [mPhotoRemarkUri=" + mPhotoRemarkUri + ", mPhotoRemarkPath=" + mPhotoRemarkPath
                + "]";
    }
}
