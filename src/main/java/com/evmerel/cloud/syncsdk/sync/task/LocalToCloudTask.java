/*
 * Pushes local data changes for one module to the cloud. execute() asks the module's IDataHandler
 * for its current compare infos and checks them for repeated ids. It then diffs them against the
 * cached records into add, update and delete lists and wraps these per data class in a fresh
 * LocalChangeModel. batchRequestUploadCloud() sends one batch at a time with this object as the
 * callback, and each returnUploadCloudResult() either reorders the task chain to pull cloud data
 * first or updates the cache and requests the next batch; when no batch is left, the chain moves
 * on. uploadFileToCloud() serves file uploads separately, reusing a cached cloud file id when the
 * local checksum matches and the id is still valid.
 */
package com.evmerel.cloud.syncsdk.sync.task;

import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.client.MultiFunctionService;
import com.evmerel.cloud.syncsdk.database.SyncSdkDataBaseProvider;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.IDataResultCallback;
import com.evmerel.cloud.syncsdk.interf.IFileCallback;
import com.evmerel.cloud.syncsdk.interf.ILocalToCloudTask;
import com.evmerel.cloud.syncsdk.interf.SdkCallBack;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.ConflictModel;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;
import com.evmerel.cloud.syncsdk.model.UploadCloudDataModel;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;
import com.evmerel.cloud.syncsdk.sync.callback.DataOperationCallback;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.util.CheckSumUtils;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.evmerel.cloud.syncsdk.util.FileTransferSdkProxy;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.StringUtil;
import com.evmerel.cloud.syncsdk.util.filelog.LogToFileUtil;
import com.evmerel.cloud.syncsdk.util.sp.SdkSp;
import com.evmerel.cloud.syncsdk.util.thread.VThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地到云端任务类
 * <p>获取本地数据元信息和缓存记录，进行本地的增加修改和删除
 * <p>去上传数据到云端，处理云端的冲突结果
 * <p>拉取云端数据
 */
public class LocalToCloudTask extends BaseSyncTask implements ILocalToCloudTask {

    private static final String TAG = "LocalToCloudTask";

    /**
     * Conflicts from every batch response of this task pile up here and are never cleared. Once
     * any batch returns a conflict, returnUploadCloudResult skips the cache update for all later
     * batches as well.
     */
    private List<ConflictModel> mCloudUpdateConflictList;
    /**
     * Built anew by each loadLocalChanges call and stays null before it. batchRequestUploadCloud
     * reports a failure rather than uploading while it is null.
     */
    private LocalChangeModel mLocalChangeModel;

    // 构造函数
    public LocalToCloudTask(int moduleId, SyncTaskChain syncTaskChain, boolean isManual, int syncSource) {
        // The 2 passed here is the same task identifier that returnUploadCloudResult looks for
        // with contains(2) before it re-adds a local-to-cloud task.
        super(moduleId, 2, syncTaskChain, isManual, syncSource);
    }

    /**
     * 添加上传云端返回的冲突数据集合
     * @param conflictList 冲突数据集合
     */
    private synchronized void addConflict(List<ConflictModel> conflictList) {
        // A null or empty list leaves the field as it is. The method is synchronized so the lazy
        // creation and addAll run as one step if responses arrive on different threads.
        if (CollectionUtils.isEmpty(conflictList)) {
            return;
        }
        if (mCloudUpdateConflictList == null) {
            mCloudUpdateConflictList = new ArrayList<ConflictModel>();
        }
        mCloudUpdateConflictList.addAll(conflictList);
    }

    /**
     * 批量上传云端数据
     * <p>云端数据以元配置类{@link UploadCloudDataModel}为单位
     * <p>当无数据需要上传时，本地到云端任务完成，否则等待一次云端同步返回
     */
    private void batchRequestUploadCloud() {
        if (mLocalChangeModel != null) {
            // The model hands out the upload data one batch per call, so every upload response
            // loops back here until the model returns an empty batch.
            mLocalChangeModel.getBatchUploadCloudData(new DataOperationCallback() {
                @Override
                public void onSuc(List batchUploadDatas) {
                    LogUtil.i(TAG, "getBatchUploadCloudData size: " + CollectionUtils.getSize(batchUploadDatas));
                    if (!CollectionUtils.isEmpty(batchUploadDatas)) {
                        LogUtil.w(TAG, "Batch upload Cloud data!! batchUploadDatas size: " + batchUploadDatas.size());
                        // 获取当前SDK操作云端通知的最大云端同步记录
                        long cloudMaxVersion;
                        try {
                            // The cloud max version stored for this module goes with the request.
                            // A query failure ends the sync through reportSyncProgressFail and no
                            // request is sent.
                            cloudMaxVersion = SyncSdkDataBaseProvider.queryCloudMaxVersion(SyncSdk.getInstance().getContext(), mModuleId);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "*****************Sync Fail!!!   queryCloudMaxVersion exception, ", e);
                            reportSyncProgressFail(90307, "query cloudMaxVersion exception: " + e.getMessage());
                            return;
                        }
                        boolean isSupportRepeatId = SyncSdk.getInstance().getConfig(mModuleId).isSupportLocalIdRepeat();

                        try {
                            // 执行上传到云端
                            setPushDataSpTag(false, mModuleId);
                            String logMsg = "requestUpdateCloud cloudMaxVersion:"+cloudMaxVersion+" , size:" + batchUploadDatas.size();
                            LogToFileUtil.write(logMsg);
                            LogUtil.i(TAG, logMsg);
                            // Passing this task as the callback routes the reply to
                            // returnUploadCloudResult or onFail.
                            MultiFunctionService.getInstance().getSyncCloudService().requestUpdateCloud(mModuleId, cloudMaxVersion, batchUploadDatas, isSupportRepeatId, LocalToCloudTask.this, SyncController.getInstance().getAccountUuid());
                        } catch (Exception e) {
                            LogUtil.e(TAG, "*****************Sync Fail!!!   requestUpdateCloud exception, ", e);
                            reportSyncProgressFail(90309, "requestUpdateCloud exception " + e.getMessage());
                        }
                    } else {
                        // 当前任务不需要云端数据返回，直接开始下一个任务:
                        if (mSyncTaskChain.contains(1)) {
                            mSyncTaskChain.removeTask(mModuleId, 1);
                            LogUtil.w(TAG, "remove Task CLOUD TO LOCAL");
                        }
                        LogUtil.w(TAG, "batchRequestUploadCloud  ALL IS OK !! next!!!");
                        next();
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    LogUtil.e(TAG, "*****************Sync Fail!!!   get batch upload cloud data ERROR, errorCode: " + errorCode + " , errorMsg: " + errorMsg);
                    // The model could not supply batch data, so the whole sync is reported as
                    // failed with the model's code folded into the message.
                    reportSyncProgressFail(90304, "get batch upload cloud data error, errorCode: " + errorCode + " , errorMsg: " + errorMsg);
                }
            });
        } else {
            // Reached only when loadLocalChanges has not built the model for this run.
            LogUtil.e(TAG, "*****************Sync Fail!!!   localChanges is null! ERROR!！");
            reportSyncProgressFail(90303, "cloudMaxVersion is illegal");
        }
    }

    /**
     * Compares how much the handler's local count moved since the stored count with the net change
     * found here. It returns the log text when the gap is over 10 and null otherwise. A stored
     * value of zero or less, including the -1 default when nothing is stored, skips the check, and
     * any Throwable is swallowed.
     */
    private String checkLocalCountAbnormal(List<LocalCompareInfo> addCompareInfos, List<CacheData> deleteCaches){
        String logMsg = null;
        IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
        if (dataHandler != null) {
            try{
                int currLocalCount = dataHandler.getLocalCount();
                // The key is per module, so each module keeps its own last count.
                String spKey = "com.vivo.syncsdk.SYNC_SUC_CUR_LOCAL_COUNT_" + mModuleId;
                int lastLocalCount = SdkSp.getInstance().getInt(spKey, -1);
                if (lastLocalCount > 0) {
                    // Example: last count 100, current 130, 5 adds and 0 deletes gives |30 - 5| =
                    // 25, which is over 10 and so abnormal. With 28 adds it would be |30 - 28| = 2
                    // and normal.
                    boolean isAbnormal = Math.abs(Math.abs(currLocalCount-lastLocalCount)-Math.abs(addCompareInfos.size()-deleteCaches.size())) > 10;
                    logMsg = "just checkLocalCountAbnormal result:"+isAbnormal+
                            " ,localCount:"+currLocalCount +" ,lastLocalCount:"+lastLocalCount
                            +" ,add: "+addCompareInfos.size()+" ,deleteCaches: "+deleteCaches.size();
                    LogToFileUtil.write(logMsg);
                    LogUtil.i(TAG, logMsg);
                    if (isAbnormal){
                        return logMsg;
                    }
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 分类增加或更新列表
     * @param addCompareInfos   保存新增的列表
     * @param updateCompareInfos    保存修改的列表
     * @param deleteCaches  保存删除的列表
     * @param currLocalCaches   保存本地缓存数据列表
     * @param localCompareInfos 元数据集合，两个列表同时改变
     * @param updateCaches  修改后的缓存列表
     */
    private void classifyAddOrUpdate(List<LocalCompareInfo> addCompareInfos, List<LocalCompareInfo> updateCompareInfos, List<CacheData> deleteCaches,
                                     List<CacheData> currLocalCaches, List<LocalCompareInfo> localCompareInfos, List<CacheData> updateCaches) {
        // Returns without touching any list when the cache or local list is empty. setLocalChanges
        // handles those two cases itself before calling in.
        if (addCompareInfos == null || updateCompareInfos == null || deleteCaches == null || CollectionUtils.isEmpty(currLocalCaches) || CollectionUtils.isEmpty(localCompareInfos) || updateCaches == null) {
            return;
        }
        for (LocalCompareInfo localCompareInfo : localCompareInfos) {
            // A linear search per compare info, so the cost grows with local items times cache
            // items.
            CacheData localCache = findCacheDataByLocalId(localCompareInfo.getLocalId(), currLocalCaches);
            if (localCache == null) {
                // 本地新增
                addCompareInfos.add(localCompareInfo);
            } else {
                // Versions are compared as strings. For example, cache "3" against local "4"
                // counts as an update, and so does an equal version whose recycle flag differs.
                if (!StringUtil.equals(localCache.getLocalVersion(), localCompareInfo.getLocalVersion()) ||
                        localCache.getRecycle() != localCompareInfo.getRecycle()) {
                    // 版本号存在差异，表示本地有修改，可能是修改内容或回收站标志
                    localCompareInfo.setFileInfos(localCache.getFileInfoList());
                    updateCompareInfos.add(localCompareInfo);
                    updateCaches.add(localCache);
                } // 版本号及回收站标志都没变则表示没改动
                // Removing each matched cache shrinks the caller's list, so after the loop only
                // caches with no local counterpart remain. The loop relies on local ids being
                // unique, which setLocalChanges checks first.
                currLocalCaches.remove(localCache);
            }
        }
        if (CollectionUtils.isEmpty(currLocalCaches)) {
            return;
        }
        // 此时剩余的元数据则表示本地被删除
        deleteCaches.addAll(currLocalCaches);
    }

    /**
     * Picks the transfer path. Any exception thrown while starting it is turned into onFail plus a
     * sync failure with the same code and message.
     */
    private void executeUploadFile(final int moduleId, final FileInfo fileToUpload, final IFileCallback fileCallback, final boolean useFileSdk){
        try {
            if (useFileSdk) {
                // 通过文件传输SDK上传
                FileTransferSdkProxy.uploadFile(fileToUpload, new IFileCallback() {
                    @Override
                    public void onFail(String fileSourcePath, String fileDestPath, int errorCode, String errorMsg) {
                        fileCallback.onFail(fileSourcePath, fileDestPath, errorCode, errorMsg);
                        reportSyncProgressFail(errorCode, errorMsg);
                    }

                    @Override
                    public void onStart(String fileSourcePath, String tempFileDir, long fileId) {
                        fileCallback.onStart(fileSourcePath, tempFileDir, fileId);
                    }

                    @Override
                    public void onSuccess(FileInfo fileResult) {
                        fileCallback.onSuccess(fileResult);
                    }
                });
            } else {
                // Otherwise the upload goes through the cloud sync service, and
                // realUploadFileToCloudByBBKCloud checks its result.
                realUploadFileToCloudByBBKCloud(moduleId,fileToUpload,fileCallback);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "*****************Sync Fail!!!   pushFileToCloud exception, ", e);
            fileCallback.onFail(fileToUpload.getFileName(), fileToUpload.getFilePath(), 90308, "pushFileToCloud exception " + e.getMessage());
            reportSyncProgressFail(90308, "pushFileToCloud exception " + e.getMessage());
        }
    }

    /**
     * 从本地缓存列表查找数据
     * @param localId   本地缓存ID
     * @param currLocalCaches   本地缓存列表
     */
    private CacheData findCacheDataByLocalId(String localId, List<CacheData> currLocalCaches) {
        if (CollectionUtils.isEmpty(currLocalCaches)) {
            return null;
        }
        for (CacheData cacheData : currLocalCaches) {
            if (StringUtil.equals(localId, cacheData.getLocalId())) {
                return cacheData;
            }
        }
        return null;
    }

    /**
     * 获取云端更新冲突集合
     */
    private List<ConflictModel> getConflictList() {
        return mCloudUpdateConflictList;
    }

    /**
     * The account uuid and module config fill in the owner and tags. The local path serves as the
     * source path, the path and the extra info, and the extra info is later replaced by the path
     * the cloud returns.
     */
    private FileInfo getFileInfo(String fileName,String filePath){
        FileInfo fileToUpload = new FileInfo();
        fileToUpload.setUuid(SyncController.getInstance().getAccountUuid());
        fileToUpload.setBizTag(SyncSdk.getInstance().getConfig(mModuleId).getBizTag());
        fileToUpload.setSource(SyncSdk.getInstance().getConfig(mModuleId).getSource());
        fileToUpload.setFileSourcePath(filePath);
        fileToUpload.setFilePath(filePath);
        // 拓展源信息
        fileToUpload.setRequestFrom(SyncSdk.getInstance().getConfig(mModuleId).getRequestFrom());
        // 拓展分类
        fileToUpload.setCategory(SyncSdk.getInstance().getConfig(mModuleId).getCategory());
        fileToUpload.setFileName(fileName);
        fileToUpload.setFileExtraInfo(filePath);
        return fileToUpload;
    }

    /**
     * A cached entry counts only if it already has a cloud file id and a checksum and
     * equalsForUpload accepts it. The first such entry wins, and null targets or empty lists give
     * null.
     */
    private FileInfo hasSameFileInfoFromCache(FileInfo targetInfo, List<FileInfo> fileInfoFromCacheList){
        if(CollectionUtils.isEmpty(fileInfoFromCacheList) || targetInfo==null){
            return null;
        }
        for(FileInfo fileInfoFromCache:fileInfoFromCacheList){
            if(fileInfoFromCache!=null && !TextUtils.isEmpty(fileInfoFromCache.getFileId()) && !TextUtils.isEmpty(fileInfoFromCache.getCheckSum()) && targetInfo.equalsForUpload(fileInfoFromCache)){
                return fileInfoFromCache;
            }
        }
        return null;
    }

    /**
     * 获取本地及缓存的变动数据
     * <p>方法内部会根据本地及缓存数据的比对结果，进行分类操作（增加、修改、删除）的数据封装，
     * 最终执行云端上传
     */
    private void loadLocalChanges(List<LocalCompareInfo> addCompareInfos, List<LocalCompareInfo> updateCompareInfos,
                                  List<CacheData> deleteCaches, List<CacheData> updateCaches) {
        // Each map below is pre-seeded with only the module's configured data classes. An item
        // whose class is not configured finds no list, so it is logged and left out of the upload.
        int[] dataClasses = SyncSdk.getInstance().getConfig(mModuleId).getDataClasses();
        mLocalChangeModel = new LocalChangeModel(mModuleId);
        if (!CollectionUtils.isEmpty(addCompareInfos)) {
            // 有数据需要上传云端，即新增数据
            Map<Integer, List<UploadCloudDataModel>> addMap = new HashMap<Integer, List<UploadCloudDataModel>>();
            for (int dataClass : dataClasses) {
                addMap.put(dataClass, new ArrayList<UploadCloudDataModel>());
            }
            // 封装上传的元配置
            for (LocalCompareInfo localCompareInfo : addCompareInfos) {
                List<UploadCloudDataModel> uploadCloudDataModels = addMap.get(localCompareInfo.getDataClass());
                if (uploadCloudDataModels == null) {
                    LogUtil.e(TAG, "ADD ERROR DATA CLASS: " + localCompareInfo.getDataClass());
                    continue;
                }
                // Operation type 1 marks an add and is set on both the compare info and its upload
                // wrapper.
                localCompareInfo.setOperationType(1);
                UploadCloudDataModel uploadCloudDataModel = new UploadCloudDataModel();
                uploadCloudDataModel.setComparaInfo(localCompareInfo);
                uploadCloudDataModel.setOperationType(1);
                uploadCloudDataModels.add(uploadCloudDataModel);
            }
            mLocalChangeModel.setAddMap(addMap);
        }
        if (!CollectionUtils.isEmpty(updateCompareInfos)) {
            // 封装修改的元配置
            Map<Integer, List<UploadCloudDataModel>> updateMap = new HashMap<Integer, List<UploadCloudDataModel>>();
            for (int dataClass : dataClasses) {
                updateMap.put(dataClass, new ArrayList<UploadCloudDataModel>());
            }
            for (LocalCompareInfo localCompareInfo : updateCompareInfos) {
                List<UploadCloudDataModel> uploadCloudDataModels = updateMap.get(localCompareInfo.getDataClass());
                if (uploadCloudDataModels == null) {
                    LogUtil.e(TAG, "UPD ERROR DATA CLASS: " + localCompareInfo.getDataClass());
                    continue;
                }
                // Operation type 2 marks an update. It is set on the compare info before the cache
                // lookup, and uploadFileToCloud checks this value to decide whether cached file
                // ids may be reused.
                localCompareInfo.setOperationType(2);
                UploadCloudDataModel uploadCloudDataModel = new UploadCloudDataModel();
                uploadCloudDataModel.setComparaInfo(localCompareInfo);
                uploadCloudDataModel.setOperationType(2);
                // 设置修改数据的缓存
                CacheData cacheData = findCacheDataByLocalId(localCompareInfo.getLocalId(), updateCaches);
                if (cacheData == null) {
                    continue;
                } else {
                    cacheData.setOperationType(2);
                }
                uploadCloudDataModel.setCache(cacheData);
                uploadCloudDataModels.add(uploadCloudDataModel);
            }
            mLocalChangeModel.setUpdateMap(updateMap);
        }
        if (!CollectionUtils.isEmpty(deleteCaches)) {
            // 数据删除，同理封装对应的删除元配置，
            // 只不过此时只有本地缓存数据作为依据，因此封装的数据包含缓存字段
            Map<Integer, List<UploadCloudDataModel>> deleteMap = new HashMap<Integer, List<UploadCloudDataModel>>();
            for (int dataClass : dataClasses) {
                deleteMap.put(dataClass, new ArrayList<UploadCloudDataModel>());
            }
            // Deletes have no local compare info, so the wrapper carries only the cache record,
            // marked with operation type 3.
            for (CacheData cacheData : deleteCaches) {
                List<UploadCloudDataModel> uploadCloudDataModels = deleteMap.get(cacheData.getDataClass());
                if (uploadCloudDataModels == null) {
                    LogUtil.e(TAG, "DEL ERROR DATA CLASS: " + cacheData.getDataClass());
                    continue;
                }
                UploadCloudDataModel uploadCloudDataModel = new UploadCloudDataModel();
                uploadCloudDataModel.setOperationType(3);
                cacheData.setOperationType(3);
                uploadCloudDataModel.setCache(cacheData);
                uploadCloudDataModels.add(uploadCloudDataModel);
            }
            mLocalChangeModel.setDeleteMap(deleteMap);
        }
        // buildList must run after all three maps are set so that the batches read in
        // batchRequestUploadCloud include every operation.
        mLocalChangeModel.buildList();
        // 封装了增删改的云端上传实体，上传到云端进行后续操作
        batchRequestUploadCloud();
    }

    /**
     * 上传文件到BBKCloudSDK中转功能
     * @param moduleId 模块Id
     * @param fileInfoToUpload  要上传的云端文件元信息
     */
    private void realUploadFileToCloudByBBKCloud(final int moduleId, final FileInfo fileInfoToUpload, final IFileCallback fileCallback){
        // 通过云端同步服务上传文件，结果在回调中处理
        MultiFunctionService.getInstance().getSyncCloudService().pushFileToCloud(moduleId, fileInfoToUpload, SyncController.getInstance().getAccountUuid(), new SdkCallBack<FileInfo>() {
            @Override
            public void onResult(FileInfo fileToUpload, int code, String msg) {
                LogToFileUtil.write("realUploadFileToCloud result:"+code+" , "+msg+" , "+(fileToUpload==null?null:fileToUpload.getFileId()));
                LogUtil.d(TAG, "uploadFileToCloud data: " + fileToUpload);
                if (code == 0 && fileToUpload != null) {
                    if (!StringUtil.equals(SyncController.getInstance().getAccountUuid(), fileToUpload.getUuid())) {
                        // On a uuid mismatch the callback gets the service's own code and message,
                        // while the sync failure is reported with its own code.
                        fileCallback.onFail(fileInfoToUpload.getFileName(), fileInfoToUpload.getFilePath(), code, msg);
                        reportSyncProgressFail(90107, "uploadFile but uuid invalid");
                        return;
                    }
                    if (TextUtils.isEmpty(fileToUpload.getFileId())) {
                        fileCallback.onFail(fileInfoToUpload.getFileName(), fileInfoToUpload.getFilePath(), 90502, "upload file but fileId null");
                        reportSyncProgressFail(code, msg);
                        return;
                    }
                    if (!StringUtil.equals(fileToUpload.getFileSourcePath(), fileInfoToUpload.getFileSourcePath())) {
                        fileCallback.onFail(fileInfoToUpload.getFileName(), fileInfoToUpload.getFilePath(), 90503, "upload file but file path not equal");
                        reportSyncProgressFail(code, msg);
                        return;
                    }
                    // The caller's FileInfo is filled in place with the cloud id, checksum and
                    // returned path before it is handed to onSuccess.
                    fileInfoToUpload.setFileId(fileToUpload.getFileId());
                    fileInfoToUpload.setCheckSum(fileToUpload.getCheckSum());
                    fileInfoToUpload.setFileExtraInfo(fileToUpload.getFilePath());
                    fileCallback.onSuccess(fileInfoToUpload);
                } else {
                    // A non-zero code or a missing result passes the service code straight to both
                    // the callback and the sync failure report.
                    LogUtil.e(TAG, "uploadFileToCloud errorCode: " + code + " , errorMsg: " + msg);
                    fileCallback.onFail(fileInfoToUpload.getFileName(), fileInfoToUpload.getFilePath(), code, msg);
                    reportSyncProgressFail(code, msg);
                }
            }
        });
    }

    /**
     * 开始处理本地数据变动
     * <p>通过本地回调{@link IDataHandler#getLocalCompareInfoList(DataOperationCallback, boolean)}
     * 获取本地变动信息，与缓存列表比对，封装为实体进行云端上传
     */
    private void setLocalChanges() {
        // 判断是否有本地处理数据回调接口
        final IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
        // The exception is thrown straight out of execute(), not reported through the sync
        // progress callbacks.
        if (dataHandler == null) {
            throw new RuntimeException("no dataHandler, moduleId: " + mModuleId);
        }
        // The same flag is passed to the handler with the request and also gates the
        // duplicate-content check below.
        final boolean hasLocalCount = isNeededCheckLocalRepeat();
        dataHandler.getLocalCompareInfoList(new DataOperationCallback() {

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "getLocalCompareInfoList onError, errorCode: " + errorCode + " , errorMsg: " + errorMsg);
                reportSyncProgressFail(90213, "getLocalCompareInfo error, errorCode: " + errorCode + " , errorMsg: " + errorMsg);
            }

            @Override
            public void onSuc(List localCompareInfos) {
                String logMsg = "getLocalCompareInfoList size: " + CollectionUtils.getSize(localCompareInfos);
                LogToFileUtil.write(logMsg);
                LogUtil.i(TAG, logMsg);
                // 检查本地数据返回的localId是否重复
                if (!checkLocalIdRepeat(localCompareInfos)) {
                    LogUtil.e(TAG, "*****************Sync Fail!!!   getLocalCompareInfoList repeat!");
                    reportSyncProgressFail(90219, "getLocalCompareInfoList repeat, fail count:"+getFailCount());
                    return;
                }
                // 需要检查本地重复且本地数据存在重复时，通知服务端去重
                if(hasLocalCount&SyncSdk.getInstance().getConfig(mModuleId).isSupportCheckLocalRepeat() &&
                        checkLocalRepeatAndDedup(localCompareInfos)){
                    LogUtil.e(TAG, "*****************Sync Fail!!!   getLocalCompareInfoList repeat! guidFromLocal or contentHash must be non-dup.");
                    //去重支持记录
                    setCurrSpLocalCountWhenDeduplicate(mModuleId);
                    notifyServerDeduplicate(new IDataResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean dedupResult, int code, String msg) {
                            // The sync is reported as failed whatever the dedup result is. The
                            // handler is then told the result if it is still registered.
                            reportSyncProgressFail(90219, "getLocalCompareInfoList repeat! guidFromLocal or contentHash must be non-dup. fail count:"+getFailCount()+", code :"+ code+", msg : "+msg );
                            //通知server去重结果
                            IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
                            if (dataHandler == null) {
                                LogUtil.w(TAG, "no dataHandler, moduleId: " + mModuleId);
                                return;
                            }
                            dataHandler.doServerDeduplicateCallback(1, dedupResult, code, msg);
                        }
                    });
                    return;
                }
                // 获取所有的本地缓存集合
                List<LocalCompareInfo> addCompareInfos = new ArrayList<>();
                List<LocalCompareInfo> updateCompareInfos = new ArrayList<>();
                List<CacheData> updateCaches = new ArrayList<>();
                List<CacheData> deleteCaches = new ArrayList<>();
                List<CacheData> localCacheList;
                try {
                    // The diff is made against the cached records stored in the database for this
                    // module.
                    localCacheList = SyncSdkDataBaseProvider.queryAllCacheWithoutDelete(SyncSdk.getInstance().getContext(), mModuleId);
                } catch (Exception e) {
                    LogUtil.e(TAG, "*****************Sync Fail!!!   queryAllCacheWithoutDelete exception ", e);
                    reportSyncProgressFail(90306, "query all cache exception, " + e.getMessage());
                    return;
                }
                logMsg = "localCacheList size:" + CollectionUtils.getSize(localCacheList);
                LogToFileUtil.write(logMsg);
                LogUtil.i(TAG, logMsg);
                // Debug builds log every cache and compare info pair so a wrong diff can be traced
                // by id and version.
                if (SyncSdk.getInstance().isDebug()) {
                    // print all Cache
                    if (localCacheList != null) {
                        for (CacheData cacheData : localCacheList) {
                            LogUtil.d(TAG, "localCache  guid:" + cacheData.getGuid() + "   ,   localId:" + cacheData.getLocalId() + "   ,   localVersion:" + cacheData.getLocalVersion());
                        }
                    }
                    // print all LocalCompareInfo
                    LogUtil.w(TAG, "localCompareInfos size:" + CollectionUtils.getSize(localCompareInfos));
                    if (localCompareInfos != null) {
                        for (LocalCompareInfo localCompareInfo : (List<LocalCompareInfo>) localCompareInfos) {
                            LogUtil.d(TAG, "LocalCompareInfo  localId:" + localCompareInfo.getLocalId() + "   ,   localVersion:" + localCompareInfo.getLocalVersion());
                        }
                    }
                }
                // 本地缓存为空的判断
                if (CollectionUtils.isEmpty(localCacheList)) {
                    // 缓存没数据，本地数据全部作为新增
                    long cloudMaxVersion;
                    try {
                        cloudMaxVersion = SyncSdkDataBaseProvider.queryCloudMaxVersion(SyncSdk.getInstance().getContext(), mModuleId);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "*****************Sync Fail!!!   queryCloudMaxVersion exception ", e);
                        reportSyncProgressFail(90307, "query cloudMaxVersion exception, " + e.getMessage());
                        return;
                    }
                    String log = "local cloudMaxVersion : " + cloudMaxVersion;
                    LogToFileUtil.write(log);
                    LogUtil.w(TAG, log);
                    if (cloudMaxVersion < 0) {
                        // 云端版本号无效时跳过上传，直接执行下一任务
                        LogUtil.e(TAG, "next to CLOUD TO LOCAL");
                        next();
                        return;
                    }
                    // The handler's list is used as-is for the adds, so update and delete lists
                    // stay empty in this branch.
                    addCompareInfos = localCompareInfos;
                } else {
                    // 缓存有数据
                    if (CollectionUtils.isEmpty(localCompareInfos)) {
                        // 本地没数据的情况，即本地数据被清空，统计为删除
                        deleteCaches = localCacheList;
                    } else {
                        // 增量操作：已有缓存数据，本地变动数据仅为增量变化的
                        classifyAddOrUpdate(addCompareInfos, updateCompareInfos, deleteCaches, localCacheList, localCompareInfos, updateCaches);
                    }
                }
                logMsg = "addCompareInfos size:" + addCompareInfos.size() + "  updateCompareInfos size:" + updateCompareInfos.size() + "  deleteCaches size:" + deleteCaches.size();
                LogToFileUtil.write(logMsg);
                LogUtil.i(TAG, logMsg);
                // No adds, updates or deletes means there is nothing to push, so the chain goes
                // straight on to the next task.
                if (CollectionUtils.isEmpty(addCompareInfos) && CollectionUtils.isEmpty(updateCompareInfos) && CollectionUtils.isEmpty(deleteCaches)) {
                    // 本地同步数据为空，底层不做任何操作，则做下一步任务操作：拉取云端数据
                    LogUtil.w(TAG, "-------- local changes data is NULL!! next!!! --------");
                    next();
                } else {
                    // 本地同步数据不为空，先做本地异常检测
                    checkLocalCountAbnormal(addCompareInfos, deleteCaches);
                    if (dataHandler != null){
                        // The handler sees the final add, update and delete lists before they are
                        // wrapped for upload.
                        dataHandler.notifyUpdateCloudData(addCompareInfos, updateCompareInfos, deleteCaches);
                    }
                    loadLocalChanges(addCompareInfos, updateCompareInfos, deleteCaches, updateCaches);
                }
            }
        }, hasLocalCount);
    }

    @Override
    public void execute() {
        LogUtil.i(TAG, "*****************  Local to Cloud task execute !!!  ****************");
        LogToFileUtil.write("***************** Local to Cloud task execute: " + mModuleId+" *****************");
        // 开始本地同步操作
        setLocalChanges();
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        LogUtil.e(TAG, "returnUploadCloudResult request Fail!!! errorCode:" + errorCode + "  ,  errorMsg:" + errorMsg);
        reportSyncProgressFail(errorCode, errorMsg);
    }

    /**
     * 数据上传云端返回的最终结果
     * @param moduleId  模块Id
     * @param uuid  请求的账号UUID
     * @param cloudMaxVersion   最新的云端版本号
     * @param cacheList 返回的可用更新缓存数据
     * @param conflictList  返回的冲突数据
     * @param isNeedCloudToLocal    是否需要执行拉取云端任务
     */
    @Override
    public void returnUploadCloudResult(int moduleId, String uuid, long cloudMaxVersion, List<CacheData> cacheList, List<ConflictModel> conflictList, boolean isNeedCloudToLocal) {
        // A reply for an empty uuid or a different account is discarded and counted as a sync
        // failure.
        if (TextUtils.isEmpty(uuid) || !StringUtil.equals(uuid, SyncController.getInstance().getAccountUuid())) {
            // 返回结果的账号与当前账号不一致，不处理该结果
            LogUtil.e(TAG, "returnUploadCloudResult uuid exception");
            reportSyncProgressFail(90107, "returnUploadCloudResult uuid exception");
            return;
        }
        LogUtil.i(TAG, "*************** returnUploadCloudResult needCloudToLocal: " + isNeedCloudToLocal + " **************");
        String log = "returnUploadCloudResult:"+isNeedCloudToLocal+" ,cloudMaxVersion:"+cloudMaxVersion+" ,cacheList:"+CollectionUtils.getSize(cacheList)+" ,conflictList:"+CollectionUtils.getSize(conflictList);
        LogToFileUtil.write(log);
        if (isNeedCloudToLocal) {
            // 云端数据需要优先拉取的情况
            if (!mSyncTaskChain.isAllowAddTask()) {
                LogUtil.e(TAG, "mSyncTaskChain forbidden add new TASK!!!");
                next();
                return;
            }
            // 结束本次本地到云端的任务，优先执行拉取云端任务
            if (!mSyncTaskChain.contains(1)) {
                // A cloud-to-local task is queued, followed by a new local-to-cloud task, so the
                // pull runs first and the push is retried after it.
                mSyncTaskChain.addTask(getCloudToLocalTask(mModuleId, mSyncTaskChain, false, false,mSyncSource));
                LogUtil.w(TAG, "add Task CLOUD_TO_LOCAL");
            }
            // 本地到云端任务再次放入到拉取云端任务后
            if (!mSyncTaskChain.contains(2)) {
                mSyncTaskChain.addTask(getLocalToCloudTask(moduleId, mSyncTaskChain, false,mSyncSource));
                LogUtil.w(TAG, "add Task LOCAL_TO_CLOUD");
            }
            // Blocking further additions keeps a second need-pull reply from queuing the same pair
            // again, so the reordering happens at most once per chain.
            mSyncTaskChain.setNotAllowAddTask();
            LogUtil.w(TAG, "needCloutToLocal! abandon this task and do next!!");
            next();
        } else {
            if (!mSyncTaskChain.contains(1)) {
                mSyncTaskChain.removeTask(mModuleId, 1);
                LogUtil.w(TAG, "remove Task CLOUD TO LOCAL");
            }
            // 保存云端返回的冲突结果
            addConflict(conflictList);
            if (CollectionUtils.isEmpty(getConflictList())) {
                // 没有冲突列表，更新本地缓存
                LogUtil.w(TAG, "returnUploadCloudResult , updateLocalCache, cloudMaxVersion: " + cloudMaxVersion);
                try {
                    // The cache update and the push flag are set together. If the update throws,
                    // the sync fails and no further batch is requested.
                    updateLocalCache(cacheList, cloudMaxVersion);
                    setPushDataSpTag(true, mModuleId);
                } catch (Exception e) {
                    LogUtil.e(TAG, "*****************Sync Fail!!!   updateLocalCacheFromUploadCloud exception, ", e);
                    reportSyncProgressFail(90305, "update local cache from cloud exception " + e.getMessage());
                    return;
                }
            } else {
                // 有冲突列表
                String logMsg = "returnUploadCloudResult conflictList: " + CollectionUtils.getSize(conflictList);
                LogToFileUtil.write(logMsg);
                LogUtil.e(TAG, logMsg);
            }
            // 批量请求上传
            batchRequestUploadCloud();
        }
    }

    @Override
    public void uploadFileToCloud(final int moduleId, final String uri, final String fileName, final String filePath, final LocalCompareInfo localCompareInfo, final IFileCallback fileCallback, final boolean useFileSdk){
        // Fails fast because every path below reports its result only through this callback.
        if(fileCallback==null){
            throw new RuntimeException("uploadFileToCloud fileCallback is null");
        }
        final FileInfo fileToUpload = getFileInfo(fileName, filePath);
        LogToFileUtil.write("uploadFileToCloud, file:"+fileToUpload);
        LogUtil.i(TAG, "uploadFileToCloud, file:"+fileToUpload);
        // Reuse is tried only for items marked as updates, since only those received the cached
        // file list in classifyAddOrUpdate.
        if(localCompareInfo!=null && localCompareInfo.getOperationType()== 2){
            FileInfo fileInfoFromCache = hasSameFileInfoFromCache(fileToUpload, localCompareInfo.getFileInfos());
            if(fileInfoFromCache!=null){
                LogUtil.d(TAG, "fileFromCache: "+fileInfoFromCache+" has same fileInfo!");
                // The local file's checksum must match the cached checksum. A different checksum
                // means the content changed, so the file is uploaded again.
                if(StringUtil.equals(CheckSumUtils.getFileCheckSum(fileToUpload.getFilePath()), fileInfoFromCache.getCheckSum())){
                    // 校验缓存中的fileId是否仍然有效，有效则复用，否则重新上传
                    VThread.getInstance().runOnExecutor(
                            new Runnable() {
                                @Override
                                public void run() {
                                    boolean cloudFileMetaIdValid = FileTransferSdkProxy.isCloudFileMetaIdValid(fileInfoFromCache.getFileId());
                                    LogUtil.i(TAG, "fileId: "+fileInfoFromCache+"  status is normal? "+cloudFileMetaIdValid);
                                    if (cloudFileMetaIdValid){
                                        fileToUpload.setFileId(fileInfoFromCache.getFileId());
                                        fileToUpload.setCheckSum(fileInfoFromCache.getCheckSum());
                                        LogToFileUtil.write("file metaId reused!! fileInfo: "+fileToUpload);
                                        fileCallback.onSuccess(fileToUpload);
                                    } else {
                                        executeUploadFile(moduleId,fileToUpload,fileCallback,useFileSdk);
                                    }
                                }
                            }
                    );
                    return;
                } else {
                    LogUtil.d(TAG, "fileInfo: "+fileInfoFromCache+" checksum not equal!!! re-upload!!!");
                }
            }
        }
        // Reached when there is no usable cached entry or the checksums differ, so the file is
        // uploaded anew.
        executeUploadFile(moduleId,fileToUpload,fileCallback,useFileSdk);
    }
}
