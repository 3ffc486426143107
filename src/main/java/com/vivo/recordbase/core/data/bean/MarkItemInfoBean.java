/*
 * A serializable record of the marks belonging to one file. It holds the file's id, path and state
 * type, a modified time for the mark info, and the list of MarkItem entries. The path, state type
 * and list fields are protected, so subclasses and classes in this package can reach them without
 * the accessors.
 */
package com.vivo.recordbase.core.data.bean;

import com.vivo.recordbase.core.bean.MarkItem;

import java.io.Serializable;
import java.util.List;

public class MarkItemInfoBean implements Serializable {

    private int mFileId;
    protected String mFilePath;
    protected int mFileStateType;
    private long mMarkItemInfoModifiedTime;
    protected List<MarkItem> mMarkItemList;

    public MarkItemInfoBean() {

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

    public long getMarkItemInfoModifiedTime() {
        return mMarkItemInfoModifiedTime;
    }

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

    /**
     * Stores the given list itself rather than copying it, so later changes by the caller show
     * through getMarkItemList.
     */
    public void setMarkItemList(List<MarkItem> markItemList) {
        mMarkItemList = markItemList;
    }
}
