/*
 * Collects the values used when local data is compared: a guid, local id and version, content
 * hash, data class, operation type, file list, recycle state and conflict flag. Every member is a
 * plain getter or setter, with no checks on input.
 */
package com.evmerel.cloud.syncsdk.model;

import com.evmerel.cloud.syncsdk.model.transform.FileInfo;

import java.util.List;

/**
 * 用于存储本地进行数据对比时的信息参数
 */
public class LocalCompareInfo {
    /**
     * Defaults to 0 until set; nothing here checks it against any other guid.
     */
    private long mGuidFromLocal;
    /**
     * 本地id
     */
    private String mLocalId;
    /**
     * 本地版本号
     */
    private String mLocalVersion;
    /**
     * 数据的hash值
     */
    private String mContentHash;
    /**
     * 数据类型
     */
    private int mDataClass = 0;
    /**
     * 操作类型
     */
    private int mOperationType;
    /**
     * 文件信息列表
     */
    private List<FileInfo> mFileInfos;
    /**
     * 回收站状态
     */
    private int mRecycle = 0;

    //是否发生了冲突
    private boolean mIsUpdateConflict = false;

    public long getGuidFromLocal() {
        return mGuidFromLocal;
    }

    public void setGuidFromLocal(long guidFromLocal) {
        this.mGuidFromLocal = guidFromLocal;
    }

    public String getLocalId() {
        return mLocalId;
    }

    public void setLocalId(String localId) {
        this.mLocalId = localId;
    }

    public String getLocalVersion() {
        return mLocalVersion;
    }

    public void setLocalVersion(String localVersion) {
        this.mLocalVersion = localVersion;
    }

    public String getContentHash() {
        return mContentHash;
    }

    public void setContentHash(String contentHash) {
        this.mContentHash = contentHash;
    }

    public int getDataClass() {
        return mDataClass;
    }

    public void setDataClass(int dataClass) {
        this.mDataClass = dataClass;
    }

    public int getOperationType() {
        return mOperationType;
    }

    public void setOperationType(int operationType) {
        this.mOperationType = operationType;
    }

    public List<FileInfo> getFileInfos() {
        return mFileInfos;
    }

    /**
     * Stores the given list as is, null or empty included. By contrast,
     * CacheData.setFileBasicInfos ignores a null or empty list.
     */
    public void setFileInfos(List<FileInfo> fileInfos) {
        this.mFileInfos = fileInfos;
    }

    public int getRecycle() {
        return mRecycle;
    }

    public void setRecycle(int recycle) {
        mRecycle = recycle;
    }

    public boolean isUpdateConflict() {
        return mIsUpdateConflict;
    }

    /**
     * Defaults to false and only changes through this setter.
     */
    public void setUpdateConflict(boolean updateConflict) {
        this.mIsUpdateConflict = updateConflict;
    }
}
