package com.evmerel.cloud.syncsdk.interf;

import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.CompleteDataModel;

import java.util.List;

/**
 * 下载任务的回调通知
 *
 */
public interface ICloudToLocalTask {

    /**
     * Return cache from cloud. 返回云端缓存云端数据拉取完成，添加或更新本地缓存
     *
     * @param moduleId  data type
     * @param traceId     traceId
     * @param cacheList cache list
     * @param addContentDataList add content data list
     * @param lastDataVersion   lastDataVersion
     */
    void returnCacheFromCloud(int moduleId, String traceId, List<CacheData> cacheList,
                              List<CompleteDataModel> addContentDataList, long lastDataVersion);


    /**
     * 下载完整数据结果
     *
     * @param moduleId  data type
     * @param traceId     traceId
     * @param contentDataList content data list
     */
    void returnCompleteDataFromCloud(int moduleId, String traceId, List<CompleteDataModel> contentDataList);

    /**
     * On fail.
     *
     * @param code the code
     * @param msg  the msg 失败，不再重试，需要通知用户
     */
    void onFail(int code, String msg);


    /**
     * 下载云文件，包括缩略图、完整版
     *
     * @param moduleId       数据类型
     * @param traceId      请求id
     * @param guid           数据的guid
     * @param localObjId     本地id
     * @param callback       下载回调
     * @param isDownloadView 是否下载缩略图
     */
    void downloadFileFromCloud(int moduleId, String traceId, String guid, String localObjId, IFileCallback callback, boolean isDownloadView);

}
