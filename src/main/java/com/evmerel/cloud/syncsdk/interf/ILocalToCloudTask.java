package com.evmerel.cloud.syncsdk.interf;

import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.ConflictModel;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;

import java.util.List;

/**
 * 上传任务的回调通知
 *
 */
public interface ILocalToCloudTask {

    /**
     * Return upload cloud result.
     *
     * @param moduleId      module id
     * @param traceId       traceId
     * @param lastVersion   last dataVersion
     * @param addSyncCacheDatas   cache list
     * @param conflictDataList conflict list
     * @param isSuc       isSuc
     */
    void returnUploadCloudResult(int moduleId, String traceId, long lastVersion, List<CacheData> addSyncCacheDatas,
                                 List<ConflictModel> conflictDataList,
                                 boolean isSuc);

    /**
     * On fail.
     *
     * @param code the code
     * @param msg  the msg 失败，不再重试，需要通知用户
     */
    void onFail(int code, String msg);


    /**
     * 上传本地文件，缩略图、完整文件
     *
     * @param moduleId   数据类型
     * @param guid       数据的guid
     * @param traceId  请求id
     * @param localObjId 本地唯一id
     * @param fileInfo   文件信息
     * @param callback   上传回调
     */
    void uploadFileToCloud(int moduleId, String guid, String traceId, String localObjId, LocalCompareInfo fileInfo, IFileCallback callback, boolean isUploadView);

}
