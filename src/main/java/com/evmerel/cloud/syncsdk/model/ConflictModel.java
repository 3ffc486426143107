package com.evmerel.cloud.syncsdk.model;

/**
 * Holds the cloud and local versions of one record when they conflict. Both are null until set.
 */
public class ConflictModel {
    private CacheData mCloudData;
    private CacheData mLocalData;

    /**
     * 获取云端版本
     * @return CacheData
     */
    public CacheData getCloudData() {
        return mCloudData;
    }

    /**
     * 设置云端版本
     * @param cloudData 云端数据
     */
    public void setCloudData(CacheData cloudData) {
        this.mCloudData = cloudData;
    }

    /**
     * 获取本地版本
     * @return CacheData
     */
    public CacheData getLocalData() {
        return mLocalData;
    }

    /**
     * 设置本地版本
     * @param localData 本地数据
     */
    public void setLocalData(CacheData localData) {
        this.mLocalData = localData;
    }
}
