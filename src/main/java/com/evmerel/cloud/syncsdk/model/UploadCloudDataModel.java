/*
 * Extends the cache-and-content pair with an operation type and a LocalCompareInfo. getDataClass
 * is inherited, so the data class still comes from the cache or content and never from the compare
 * info.
 */
package com.evmerel.cloud.syncsdk.model;

/**
 * 本地上传的完整数据包
 */
public class UploadCloudDataModel extends CompleteDataModel {
    private static final String TAG = "UploadCloudDataModel";

    /**
     * 本地侧具体的操作类型
     */
    private int mOperationType;
    /**
     * 本地数据对比信息
     */
    private LocalCompareInfo mComparaInfo;

    public int getOperationType() {
        return mOperationType;
    }

    public void setOperationType(int operationType) {
        this.mOperationType = operationType;
    }

    public LocalCompareInfo getComparaInfo() {
        return mComparaInfo;
    }

    public void setComparaInfo(LocalCompareInfo comparaInfo) {
        this.mComparaInfo = comparaInfo;
    }
}
