package com.evmerel.cloud.syncsdk.interf;

import com.evmerel.cloud.syncsdk.model.UploadCloudDataModel;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;
import com.evmerel.cloud.syncsdk.model.transform.ReportSyncProgressModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote sync service interface. Every call takes the module id, and most also take a traceId that
 * ties requests, callbacks and reports to one sync run.
 */
public interface ISyncCloudService {

    /**
     * 发起开始同步
     * @param moduleId 模块id
     * @param traceId traceId
     */
    void startSync(int moduleId, int syncType, String traceId, ISyncCallback callBack);

    /**
     * 获取云端数据量
     *
     * @param moduleId 模块id
     * @param traceId traceId
     * @param param param
     * @param callBack callBack
     */
    void queryInfo(int moduleId, String traceId, JSONObject param, SdkCallBack<JSONObject> callBack);

    /**
     * 查询单个完整数据
     *
     * @param moduleId 模块id
     * @param traceId  traceId
     * @param param    param
     * @param callBack callBack
     */
    void queryBigData(int moduleId, String traceId, JSONObject param, SdkCallBack<JSONObject> callBack);

    /**
     * 云端同步开关状态设置
     *
     * @param moduleId 模块id
     * @param isOn     isOn
     * @param callBack callBack
     */
    void setModuleAutoSwitch(int moduleId, boolean isOn, SdkCallBack<Boolean> callBack);

    /**
     * 云端同步网络状态设置
     *
     * @param moduleId 模块id
     * @param netType  netType
     * @param callBack callBack
     */
    void setCloudNetType(int moduleId, int netType, SdkCallBack<Boolean> callBack);

    /**
     * 远程服务处理去重请求
     *
     * @param moduleId 模块id
     * @param idList 单次异常去重id
     * @param callBack callBack
     */
    void doServerDeduplicate(int moduleId, List<Long> idList, SdkCallBack<Boolean> callBack);

    /**
     * 获取绑定Accout
     * @param callBack callBack
     */
    void getAccountUuid( SdkCallBack<String> callBack);

    /**
     * 请求进行云端增删改查
     *
     * @param moduleId        模块ID
     * @param dataVersion     数据版本
     * @param uploadDataList  请求数据操作内容
     * @param isBatch         是否批量处理
     * @param syncTaskHelper ILocalToCloudTask
     * @param traceId   唯一标准标识
     */
    void requestUpdateCloud(int moduleId, long dataVersion, List<UploadCloudDataModel> uploadDataList,
                            boolean isBatch, ILocalToCloudTask syncTaskHelper,
                            String traceId) throws Exception;

    /**
     * 获取云端缓存
     * @param moduleId 模块id
     * @param dataVersion 数据版本
     * @param syncTaskHelper ICloudToLocalTask
     * @param traceId 唯一标准标识
     */
    void getCacheFromCloud(int moduleId, long dataVersion, ICloudToLocalTask syncTaskHelper,String traceId);

    /**
     * 获取云端完整数据
     *
     * @param moduleId     模块ID
     * @param guidList     数据统一guid
     * @param getTotalHash getTotalHash
     * @param syncTaskHelper ICloudToLocalTask
     * @param traceId 唯一标准标识
     */
    void getCompleteDataFromCloud(int moduleId, List<Long> guidList, long getTotalHash,
                                  ICloudToLocalTask syncTaskHelper, String traceId) throws Exception;

    /**
     * 上传本地文件到云（指代数据增加或数据更新）
     *
     * @param moduleId    模块ID
     * @param fileInfo    资源信息
     * @param traceId     唯一标准标识
     * @param sdkCallBack 回调
     */
    void pushFileToCloud(int moduleId, FileInfo fileInfo, String traceId, SdkCallBack<FileInfo> sdkCallBack);

    /**
     * 下载云资源到本地(点击查看云端数据)
     *
     * @param moduleId    模块ID
     * @param fileInfo    资源信息
     * @param traceId     唯一标准标识
     * @param sdkCallBack 回调
     */
    void getFileFromCloud(int moduleId, FileInfo fileInfo, String traceId, SdkCallBack<FileInfo> sdkCallBack);

    /**
     * 报告同步过程数据
     * @param model 参考  /com.evmerel.cloud.syncsdk.model.transform.ReportSyncProgressModel
     */
    void reportSyncProgress(ReportSyncProgressModel model) throws JSONException;

    /**
     * 传递信息
     *
     * @param moduleId 模块id
     * @param traceId 唯一标准标识
     * @param model   上报内容
     * @param extra   附加信息
     * @param callBack callBack
     */
    void doTraceReportData(int moduleId, String traceId, String model, String extra, SdkCallBack<Boolean> callBack);
}
