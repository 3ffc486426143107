package com.evmerel.cloud.backupsdk.open;

import java.util.List;

/**
 * 业务APP回调本Sdk，返回备份文件摘要信息
 */

public interface FileInfoListCallback {
    /**
     * 获取备份文件列表完毕回调
     *
     * @param isSuccess - 获取成功或失败
     * @param result    - 文件列表
     */
    void onFileInfoList(boolean isSuccess, List<String> result);

    /**
     * 获取备份文件列表数据进度回调
     *
     * @param currProgress - 当前进度
     * @param totalSize     - 总大小
     * @param dataSpeed   - 当前速度，单位KB/S
     */
    void onFileInfoListProgress(int currProgress, long totalSize, float dataSpeed);
}
