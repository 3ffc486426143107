package com.evmerel.cloud.syncsdk.interf;

import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;

/**
 * Sdk从BBKCloud系统Sdk发起同步
 *
 *
 */
public interface IStartSyncInterf {

    /**
     * Start from bbkcloud.
     *
     * @param source     the source
     * @param dataTypes the dataTypes
     */
    void startFromBBKCloud(int source, int dataTypes);

    /**
     * Real do sync process.
     *
     * @param moduleId the data types
     */
    void realDoSyncProcess(int moduleId);

    /**
     * regist accountUuid.
     *
     */
    void setAccountUuid(String accountUuid);

    /**
     * getAccountUuid.
     *
     */
    String getAccountUuid();

    /**
     * uploadFileToCloud, 上传本地文件，缩略图、完整文件
     *
     * @param moduleId       数据类型
     * @param guid           数据的guid
     * @param traceId      请求id
     * @param localObjId     本地唯一id
     * @param callback       上传回调
     * @param isUploadView   上传视图
     */
    void uploadFileToCloud(int moduleId, String guid, String traceId, String localObjId, LocalCompareInfo fileInfo, IFileCallback callback, boolean isUploadView);


    /**
     * downloadFileFromCloud, 下载云文件，包括缩略图和完整版
     *
     * @param moduleId       数据类型
     * @param traceId        请求id
     * @param guid           数据的guid
     * @param localObjId     本地唯一id
     * @param callback       下载回调
     * @param isDownloadView 是否下载缩略图
     */
    void downloadFileFromCloud(int moduleId, String traceId, String guid, String localObjId, IFileCallback callback, boolean isDownloadView);

    /**
     * 清除缓存数据
     *
     * @param traceId 缓存唯一标准
     */
    void clearCacheAndDataVersion(String traceId);

    /**
     * 通知accountRemove
     */
    void notifyAccountRemove();

}
