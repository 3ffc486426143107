package com.evmerel.cloud.syncsdk.interf;

import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.CommitResult;
import com.evmerel.cloud.syncsdk.model.DataContent;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;

import java.util.List;
import java.util.Map;

/**
 * 本地数据处理接口
 * <p>
 * Sdk会通过该接口实现对本地数据库数据的数据变更处理（增、删、改、查）
 *
 */
public interface IDataHandler {

    /**
     * 开始同步前本地检查
     *
     * @return 检查失败提示信息
     */
    String checkPrecondition();

    /**
     * doServerDeduplicate回调
     *
     * @param moduleId 模块id
     * @param success  是否成功
     * @param code     状态码
     * @param msg      描述
     */
    void doServerDeduplicateCallback(int moduleId, boolean success, int code, String msg);

    /**
     * 服务器去重结果
     *
     * @param duplicateMap 重复信息
     */
    void deduplicate(Map<String, List<LocalCompareInfo>> duplicateMap);


    /**
     * 删除本地标识guid操作
     *
     * @param localIds 本地id
     */
    void clearGuidFromLocal(List<Long> localIds);

    /**
     * 获取模块本地数据数量
     *
     * @return 本地数量
     */
    int getLocalCount();

    /**
     * 获取本地比对内容
     *
     * @param callback 结果返回回调
     * @param configDataDirect 请求与否
     */
    void getLocalCompareInfoList(IDataOperationCallback<LocalCompareInfo> callback, boolean configDataDirect);

    /**
     * 获取数据内容
     *
     * @param localCompareInfoList    本地比对内容
     * @param configContentDataDirect 内容请求与否
     * @param callback                callback return Result
     */
    void getDataContent(List<LocalCompareInfo> localCompareInfoList,
                        IDataOperationCallback<DataContent> callback, boolean configContentDataDirect);

    /**
     * 获取模块唯一标识
     *
     * @return 模块唯一标识
     */
    int getModuleId();

    /**
     * 获取同步类型 1:本地到云端 2:云端到本地 3:双向
     *
     * @return 同步类型 1:本地到云端 2:云端到本地 3:双向
     */
    int getSyncType();

    /**
     * 数据新增(从云端获取下来的数据)
     *
     * @param addDataList addDataList
     * @param callback    callback return Result
     */
    void add(List<DataContent> addDataList, IDataOperationCallback<CommitResult> callback);

    /**
     * 数据修改(从云端获取下来的数据)
     *
     * @param updateDataList updateDataList
     * @param callback       callback return Result
     */
    void update(List<DataContent> updateDataList, IDataOperationCallback<CommitResult> callback);

    /**
     * 数据删除(从云端获取下来的数据)
     *
     * @param deleteDataList    deleteDataList
     * @param addSyncCacheDatas addSyncCacheDatas
     * @param callback          callback return Result
     */
    void delete(List<String> deleteDataList, List<CacheData> addSyncCacheDatas,
                IDataOperationCallback<CommitResult> callback);


    /**
     * 从cloud同步cache到local后的通知方法
     *
     * @param addSyncCacheDatas    addSyncCacheDatas
     * @param updateSyncCacheDatas updateSyncCacheDatas
     * @param deleteSyncCacheDatas deleteSyncCacheDatas
     */

    void updateLocalCache(List<CacheData> addSyncCacheDatas, List<CacheData> updateSyncCacheDatas,
                          List<CacheData> deleteSyncCacheDatas);


    /**
     * 通知更新云端数据
     *
     * @param updateCloudDatas updateCloudDatas
     * @param deleteCloudDatas deleteCloudDatas
     * @param syncCacheDatas    syncCacheDatas
     */
    void notifyUpdateCloudData(List<LocalCompareInfo> updateCloudDatas,
                               List<LocalCompareInfo> deleteCloudDatas, List<CacheData> syncCacheDatas);

}
