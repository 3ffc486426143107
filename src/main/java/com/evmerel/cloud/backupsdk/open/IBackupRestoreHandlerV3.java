package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;

/**
 *
 * 备份恢复的整体框架能力(V3)
 *
 */

public interface IBackupRestoreHandlerV3 {
    /**
     * 获取备份的一些配置信息：压缩相关配置，数量限制和大小限制相关配置
     *
     * @param backupConfigCallback 配置的回调
     */
    void onGetConfigForBackup(BackupConfigCallback backupConfigCallback);

    /**
     * 获取恢复的一些配置信息：压缩相关配置，数量限制和大小限制相关配置
     *
     * @param restoreLimitFlag       恢复集成的业务标识位，恢复一个模块数据独占此标识位
     * @param dataSummaryInfo        服务端返回的某一份备份内包含的数据信息摘要
     * @param restoreConfigCallback 配置的回调
     */
    void onGetConfigForRestore(int restoreLimitFlag, DataSummaryInfo dataSummaryInfo, RestoreConfigCallback restoreConfigCallback);

    /**
     * 获取备份数据的摘要信息
     *
     * @param backupLimitFlag 备份集成的业务标识位，备份一个模块数据独占此标识位
     * @param backupDataSummaryCallback 回调进行上报和通知
     */
    void onGetSummaryForBackup(int backupLimitFlag, BackupDataSummaryCallback backupDataSummaryCallback);

    /**
     * 进度以及结果回调（主要用于开始文件备份或提示备份失败等现象）
     *
     * @param backupLimitFlag 备份集成的业务标识位，备份一个模块数据独占此标识位
     * @param resultCode       结果码
     */
    void onProgressAndResultForBackup(int backupLimitFlag, int resultCode);

    /**
     * 获取最终能备份的文件列表
     *
     * @param backupLimitFlag    备份集成的业务标识位，备份一个模块数据独占此标识位
     * @param fileInfoListCallback 文件列表回调
     */
    void onGetFileListForBackup(int backupLimitFlag, FileInfoListCallback fileInfoListCallback);

    /**
     * 接收下载的压缩文件
     *
     * @param backupLimitFlag    备份集成的业务标识位，备份一个模块数据独占此标识位
     * @param targetDir  文件存储目录
     * @param restoreWriteCallback 文件恢复写入回调
     */
    void onRestoreWrite(int backupLimitFlag, String targetDir, RestoreWriteCallback restoreWriteCallback);

    /**
     * 返回本地（扫描后）需要恢复的文件列表
     *
     * @param backupLimitFlag          备份集成的业务标识位，备份一个模块数据独占此标识位
     * @param restoreFileInfoCallback 本地文件列表回调
     */
    void onGetFileListForRestore(int backupLimitFlag, FileInfoListCallback restoreFileInfoCallback);

    /**
     * 进度和结果回调：文件恢复成功或者失败等相关现象
     *
     * @param restoreLimitFlag 恢复集成的业务标识位，恢复一个模块数据独占此标识位
     * @param resultCode      返回结果码
     */
    void onProgressAndResultForRestore(int restoreLimitFlag, int resultCode);
}
