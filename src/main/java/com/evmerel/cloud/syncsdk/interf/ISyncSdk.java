package com.evmerel.cloud.syncsdk.interf;

import android.content.Context;

import com.evmerel.cloud.syncsdk.config.Configuration;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;

import java.util.List;
import java.util.Map;

/**
 * SDK操作对外提供的API类
 *
 */
public interface ISyncSdk {

    /**
     * Init
     *
     * @param context application
     */
    void init(Context context);

    /**
     * Init
     *
     * @param context        application
     * @param configurations configurations
     */
    void init(Context context, Configuration... configurations);

    /**
     * Init
     *
     * @param context application
     * @param uploadService upload
     * @param configurations configurations
     */
    void init(Context context, ITransferSdkInitCallback uploadService, Configuration... configurations);

    /**
     * 设置debug状态
     */
    void debug();

    /**
     * 获取上下文
     *
     * @return context
     */
    Context getContext();

    /**
     * 注册数据处理回调接口，在该接口中实现本地数据库数据的数据变更处理（增、删、改、查）
     *
     * @param handler <IDataHandler>
     */
    void registerDataHandler(IDataHandler... handler);

    /**
     * 注册帐号变更监听
     *
     * @param listener <IAccountRemoveStaticListener>
     */
    void registerAccountRemoveListener(IAccountRemoveStaticListener listener);

    /**
     * 反注册帐号变更监听
     */
    void unRegisterAccountRemoveListener();

    /**
     * 获取配置对象
     *
     * @param moduleId int
     * @return <Configuration>
     */
    Configuration getConfig(int moduleId);

    /**
     * 注册数据同步结果回调接口，进行数据同步结果通知
     *
     * @param callback <ISyncCallback>
     */
    void beginSync(ISyncCallback callback);

    /**
     * 注册数据同步结果回调接口，进行数据同步结果通知
     *
     * @param callback   <ISyncCallback>
     * @param isDirector 是否手动同步
     */
    void beginSync(ISyncCallback callback, boolean isDirector);


    /**
     * 注销对应模块的SdkOpCallback
     *
     * @param callback <ISyncCallback>
     */
    void unRegisterSyncCallback(ISyncCallback callback);

    /**
     * Tells whether init has run. Callers can check this before other calls.
     */
    boolean hasInit();

    /**
     * Returns the debug state that debug() turns on.
     */
    boolean isDebug();

    /**
     * Tells whether the given dataClass is supported for sync.
     */
    boolean isSupportSync(int dataClass);

    /**
     * 获取云端存储详情
     *
     * @param iQueryInfoCallback IQueryInfoCallback
     */
    void getCloudStorageDetail(int dataClass, IQueryInfoCallback iQueryInfoCallback);

    /**
     * 分页查询云端数据
     *
     * @param dataClass          dataClass
     * @param recycleBin         是否是回收站数据
     * @param page               分页页数
     * @param pageSize           每页最大值
     * @param iQueryInfoCallback IQueryInfoCallback
     */
    void queryCloudPageData(int dataClass, boolean recycleBin,
                            int page, int pageSize, IQueryInfoCallback iQueryInfoCallback);


    /**
     * 获取云端数据数量
     *
     * @param iQueryInfoCallback IQueryInfoCallback
     */
    void getCloudNum(int dataClass, IQueryInfoCallback iQueryInfoCallback);

    /**
     * 获取云端开关状态
     *
     * @param iQueryInfoCallback IQueryInfoCallback
     */
    void getCloudSwitchStatus(int dataClass, IQueryInfoCallback iQueryInfoCallback);


    /**
     * 设置云端开关状态
     *
     * @param isOn               isOn
     * @param iSyncSwitchCallback <ISyncSwitchCallback>
     */
    void setCloudSwitchStatus(int dataClass, boolean isOn, ISyncSwitchCallback iSyncSwitchCallback);

    /**
     * 设置云端同步网络类型
     *
     * @param iSyncSwitchCallback <ISyncSwitchCallback>
     */
    void setCloudNetType(int dataClass, int netType, ISyncSwitchCallback iSyncSwitchCallback);


    /**
     * 取消当前同步
     */
    void cancelSync(int dataClass);


    /**
     * clearCache
     */
    void clearCache(String accountId);

    /**
     * 由于account全局移除，删除所有缓存数据
     */
    void clearCacheByAccountRemove();

    /**
     * deleteCacheWhenDeleteLocalData
     */
    void deleteCacheWhenDeleteLocalData(int moduleId, List<String> deleteCloudGuids);



    /**
     * onAccountRemove 帐户移除
     */
    void notifyAccountRemove();


    /**
     * 移动数据到回收站
     *
     * @param configMap 配置Map
     */
    void moveToRecycle(int dataClass, Map<String, String> configMap, IQueryInfoCallback iQueryInfoCallback);

    /**
     * 移动所有数据到回收站
     *
     * @param dataClass          type
     * @param iQueryInfoCallback iQueryInfoCallback
     */
    void moveAllToRecycle(int dataClass, IQueryInfoCallback iQueryInfoCallback);

    /**
     * 回收站恢复数据
     *
     * @param configMap configMap
     * @param dataClass dataClass
     */
    void restoreFromRecycle(int dataClass, Map<String, String> configMap, IQueryInfoCallback iQueryInfoCallback);

    /**
     * 回收站恢复所有数据
     *
     * @param dataClass dataClass
     */
    void restoreAllFromRecycle(int dataClass, IQueryInfoCallback iQueryInfoCallback);

    /**
     * 回收站内批量删除数据
     *
     * @param dataClass dataClass
     * @param configMap 配置数据
     */
    void deleteInRecycle(int dataClass, Map<String, String> configMap, IQueryInfoCallback iQueryInfoCallback);

    /**
     * 删除回收站内所有数据
     *
     * @param dataClass dataClass
     */
    void deleteAllInRecycle(int dataClass, IQueryInfoCallback iQueryInfoCallback);

    /**
     * 传递信息
     *
     * @param traceId 唯一标志
     */
    void doTraceReportData(int moduleId, String traceId, String model, String extra);

    /**
     * 上传本地文件，缩略图、完整文件
     *
     * @param moduleId   数据类型
     * @param guid       数据的guid
     * @param traceId  请求id
     * @param localObjId 本地唯一id
     * @param isUploadView 是否为缩略图
     */
    void uploadFileToCloud(int moduleId, String guid, String traceId, String localObjId, LocalCompareInfo fileInfo, IFileCallback callback, boolean isUploadView);

    /**
     * 下载云资源数据，包括缩略图和完整版
     *
     * @param moduleId   数据类型
     * @param traceId    请求id
     * @param guid       数据的guid
     * @param localObjId 本地唯一id
     * @param iFileCallback  下载回调
     * @param isDownloadView 是否下载缩略图
     */
    void downloadFileFromCloud(int moduleId, String traceId, String guid, String localObjId, IFileCallback iFileCallback, boolean isDownloadView);



    /**
     * 获取绑定账号，无账号信息为null
     */
    String getAccountUuid();

    /**
     * Sets the listener told when the sync service is created. Its onCreate takes no arguments.
     */
    void setSyncServiceOnCreateListener(ISyncServiceListener syncServiceOnCreateListener);


}
