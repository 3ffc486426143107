/*
 * Carries the mark items of one recording together with a file id, a path, a state type code and a
 * modified time. RecordFileAllInfoBean holds one of these as its mark part.
 */
package com.android.bbksoundrecorder.cloudservice.bean;

import com.android.bbksoundrecorder.bean.MarkItem;

import java.io.Serializable;
import java.util.List;

/**
 * 标记条目信息
 */
public class MarkItemInfoBean implements Serializable {
    private int mFileId;
    protected String mFilePath;
    protected int mFileStateType;
    private long mMarkItemInfoModifiedTime;
    /**
     * 标记条目列表
     */
    protected List<MarkItem> mMarkItemList;

    public int getFileId() {
        return mFileId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getFileStateType() {
        return mFileStateType;
    }

    public long getMarkItemInfoModifiedTime() {
        return mMarkItemInfoModifiedTime;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this bean. It
     * is null until setMarkItemList is called.
     */
    public List<MarkItem> getMarkItemList() {
        return mMarkItemList;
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

    public void setMarkItemInfoModifiedTime(long markItemInfoModifiedTime) {
        mMarkItemInfoModifiedTime = markItemInfoModifiedTime;
    }

    public void setMarkItemList(List<MarkItem> markItemList) {
        mMarkItemList = markItemList;
    }
}
