package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;

/**
 * 业务APP回调本Sdk，返回备份数据的摘要信息
 */

public interface BackupDataSummaryCallback {
    /**
     * 返回给Sdk的是备份数据的摘要信息
     *
     * @param dataSummaryInfo 备份数据的摘要信息
     */
    void onDataSummaryFinish(DataSummaryInfo dataSummaryInfo);

    /**
     * 获取备份摘要信息进度通知
     *
     * @param currentIndex - 当前进度
     * @param totalSize    - 数据总大小，单位KB
     * @param dataSpeed  - 当前速度，单位KB/S
     */
    void onDataSummaryProgress(int currentIndex, long totalSize, float dataSpeed);
}
