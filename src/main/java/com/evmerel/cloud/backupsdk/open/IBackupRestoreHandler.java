package com.evmerel.cloud.backupsdk.open;

import androidx.annotation.NonNull;

import com.evmerel.cloud.backupsdk.commondatabean.data.AttachmentInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;

import java.util.List;

/**
 * 备份恢复的整体框架能力
 */

public interface IBackupRestoreHandler {
    /**
     * 备份数据初始化
     *
     * @param backupLimitFlag 备份集成的业务标识位，备份一个模块数据独占此标识位，多个模块数据使用“|”分组
     * @param resultCallBack  结果回调
     */
    void onInitBackup(int backupLimitFlag, @NonNull ResultCallBack resultCallBack);

    /**
     * 恢复数据初始化
     *
     * @param restoreLimitFlag 恢复集成的业务标识位，恢复一个模块数据独占此标识位
     * @param resultCallBack   结果回调
     */
    void onInitRestore(int restoreLimitFlag, @NonNull ResultCallBack resultCallBack);

    /**
     * 获取备份的一些配置信息：压缩相关配置，数量限制和大小限制相关配置
     *
     * @param backupConfigCallback 配置的回调
     */
    void onGetConfigForBackup(@NonNull BackupConfigCallback backupConfigCallback);

    /**
     * 获取恢复的一些配置信息：压缩相关配置，数量限制和大小限制相关配置
     *
     * @param restoreLimitFlag       恢复集成的业务标识位，恢复一个模块数据独占此标识位
     * @param dataSummaryInfo        服务端返回的某一份备份内包含的数据信息摘要
     * @param restoreConfigCallback 配置的回调
     */
    void onGetConfigForRestore(int restoreLimitFlag, @NonNull DataSummaryInfo dataSummaryInfo,
                               @NonNull RestoreConfigCallback restoreConfigCallback);

    /**
     * 获取备份数据的摘要信息
     * @param backupLimitFlag 备份集成的业务标识位，备份一个模块数据独占此标识位
     * @param backupDataSummaryCallback 回调进行上报和通知
     */
    void onGetSummaryForBackup(int backupLimitFlag, @NonNull BackupDataSummaryCallback backupDataSummaryCallback);

    /**
     * 获取备份的附件信息
     *
     * @param backupLimitFlag 备份集成的业务标识位，备份一个模块数据独占此标识位
     * @param backupAttachmentInfoCallback 回调进行上报和通知
     */
    void onGetUploadAttachmentInBackup(int backupLimitFlag, @NonNull BackupAttachmentInfoCallback backupAttachmentInfoCallback);

    /**
     * 获取恢复的附件信息
     *
     * @param restoreLimitFlag             恢复集成的业务标识位，恢复一个模块数据独占此标识位
     * @param attachmentInfoList         服务端返回的某一份备份的摘要信息列表
     * @param restoreAttachmentInfoCallback 回调进行上报和通知
     */
    void onGetDownloadAttachmentInRestore(int restoreLimitFlag, List<AttachmentInfo> attachmentInfoList, @NonNull RestoreAttachmentInfoCallback restoreAttachmentInfoCallback);

    /**
     * 收到备份的数据
     *
     * @param index        当前要上报数据的index
     * @param data         要上报的数据
     * @return 备份结果码
     */
    @Deprecated
    int onBackup(int index, byte[] data);

    /**
     * 恢复数据
     *
     * @param index             当前要上报数据的index
     * @param data              要上报的数据
     * @param offset            数组的起始下标
     * @param length            数组的有效长度
     */
    void onRestore(int index, byte[] data, int offset, int length);

    /**
     * 备份的数据文件写入sd卡后回调
     *
     * @param backupLimitFlag 备份集成的业务标识位，备份一个模块数据独占此标识位
     * @param resultCallBack  结果回调
     */
    void onDataWriteAfterRestore(int backupLimitFlag, @NonNull ResultCallBack resultCallBack);
}
