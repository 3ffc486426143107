/*
 * Holds the recognized text items of one recording with its file id, path, a state type code and a
 * modified time. RecordFileAllInfoBean keeps one of these as its recognition part.
 */
package com.android.bbksoundrecorder.cloudservice.bean;

import com.android.bbksoundrecorder.bean.RecognizeItem;

import java.io.Serializable;
import java.util.List;

/**
 * 识别条目信息
 */
public class RecognizeItemInfoBean implements Serializable {

    private int mFileId;
    private String mFilePath;
    /**
     * Only the state type is protected, so subclasses and same-package code can reach it directly;
     * the id and path are private and go through accessors.
     */
    protected int mFileStateType;
    /**
     * 识别文本列表
     */
    private List<RecognizeItem> mRecognizeItemList;

    private long mRecognizeItemInfoModifiedTime;

    public int getFileId() {
        return mFileId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public int getFileStateType() {
        return mFileStateType;
    }

    public long getRecognizeItemInfoModifiedTime() {
        return mRecognizeItemInfoModifiedTime;
    }

    /**
     * Returns the stored list, not a copy, and null until setRecognizeItemList runs.
     */
    public List<RecognizeItem> getRecognizeItemList() {
        return mRecognizeItemList;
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

    public void setRecognizeItemInfoModifiedTime(long recognizeItemInfoModifiedTime) {
        mRecognizeItemInfoModifiedTime = recognizeItemInfoModifiedTime;
    }

    public void setRecognizeItemList(List<RecognizeItem> recognizeItemList) {
        mRecognizeItemList = recognizeItemList;
    }
}
