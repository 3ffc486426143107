/*
 * Pulls one module's changes from the cloud into local storage through a chain of asynchronous
 * callbacks. execute reads the stored cloud max version and asks the cloud service for the change
 * list, which arrives in returnCacheFromCloud. dealCacheFromCloud then loads the local compare
 * info, checks for duplicates, maps each cloud record to a local id, and sorts the records into
 * add, update and delete lists held in fields. handleDeleteList deletes first. It then applies
 * adds and updates class by class, either from complete data sent with the list or from content
 * fetched in batches (beginBatchToRequest, returnCompleteDataFromCloud,
 * batchHandleAddList/batchHandleUpdateList). handleCacheList writes the cache and version and
 * calls next(); each failure branch calls reportSyncProgressFail with its own code.
 */
package com.evmerel.cloud.syncsdk.sync.task;

import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.client.MultiFunctionService;
import com.evmerel.cloud.syncsdk.database.SyncSdkDataBaseProvider;
import com.evmerel.cloud.syncsdk.interf.ICloudToLocalTask;
import com.evmerel.cloud.syncsdk.interf.IDataClass;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.IDataOperationCallback;
import com.evmerel.cloud.syncsdk.interf.IDataResultCallback;
import com.evmerel.cloud.syncsdk.interf.IFileCallback;
import com.evmerel.cloud.syncsdk.interf.SdkCallBack;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.CommitResult;
import com.evmerel.cloud.syncsdk.model.CompleteDataModel;
import com.evmerel.cloud.syncsdk.model.DataContent;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;
import com.evmerel.cloud.syncsdk.sync.callback.DataOperationCallback;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.evmerel.cloud.syncsdk.util.FileTransferSdkProxy;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.StringUtil;
import com.evmerel.cloud.syncsdk.util.filelog.LogToFileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one cloud-to-local pass in fields because every step finishes in a callback.
 * The instance passes itself to the cloud service as the receiver of returnCacheFromCloud,
 * returnCompleteDataFromCloud and onFail. The classification lists and the request index are
 * filled during the pass and are not reset by execute.
 */
public class CloudToLocalTask extends BaseSyncTask implements ICloudToLocalTask {
    private static final String TAG = "CloudToLocalTask";

    /**
     * The version sent to the cloud as the starting point, both for the change list and for each
     * content batch. It is never negative after execute, and a value of 0 also selects the
     * first-sync clearing branches in returnCacheFromCloud, dealCacheFromCloud and
     * replaceLocalIdByGuidOrContentHash.
     */
    private long mLocalCloudMaxVersion;
    /**
     * The cloud max version of a non-empty change list. It is set only after all checks in
     * returnCacheFromCloud pass, and it is stored only at the end by handleCacheList or by the
     * empty-request branch of beginBatchToRequest.
     */
    private long mCloudMaxVersionFromCloud;
    /**
     * The cloud change list for this pass. Its entries are changed in place (local id, conflict
     * flag, file infos) by the mapping and add steps, and handleCacheList writes the changed
     * entries to the local cache.
     */
    private List<CacheData> mCacheFromCloud;
    /**
     * The cache entries of the batch now being requested. returnCompleteDataFromCloud uses them to
     * copy the local id and conflict flag onto the returned models, so this field must not change
     * while a request is pending.
     */
    private List<CacheData> mBatchCaches;

    /**
     * The add entries followed by the update entries that need content from the cloud, sorted by
     * data class. beginBatchToRequest reads it in slices starting at mRequestListIndex.
     */
    private List<CacheData> mRequestContentList = new ArrayList<>();

    /**
     * Add, update and delete lists built by classifyCloudCacheData. They hold the same CacheData
     * objects as mCacheFromCloud, so setting a local id on an add entry also changes the cache
     * that is stored later.
     */
    List<CacheData> mAddCacheList = new ArrayList();
    List<CacheData> mUpdateCacheList = new ArrayList();
    List<CacheData> mDeleteList = new ArrayList();

    /**
     * Set by the constructor. When it is on and the module config supports first sync on open
     * switch, the stored version is ignored, local caches are cleared, and cloud deletes are not
     * applied.
     */
    private boolean mOpenSwitchTag;

    /**
     * Position of the next entry to request. With 5 entries and a batch size of 2, successive
     * batches cover indexes 0-1, 2-3 and 4, and the index becomes 2, 4 and then 5, which ends the
     * requests.
     */
    private int mRequestListIndex = 0;

    /**
     * Set by helpers that report a failure themselves but return void. The callback in
     * dealCacheFromCloud checks it and stops instead of going on with half-mapped data.
     */
    private boolean mLocalStepFailed;

    public CloudToLocalTask(int moduleId, SyncTaskChain taskChain, boolean first, boolean openSwitchTag, int stopTime) {
        // The second super argument is fixed at 1 for this task type; moduleId, chain, first flag
        // and stopTime are passed on unchanged.
        super(moduleId, 1, taskChain, first, stopTime);
        mOpenSwitchTag = openSwitchTag;
    }

    @Override
    public void execute() {
        LogUtil.i(TAG, "*****************  Cloud to Local task execute !!!  ****************");
        LogToFileUtil.write("*****************Cloud to Local task execute: " + mModuleId + " *****************");
        // Preset to -1 so a query that throws leaves a negative value. That case is reported with
        // 90212 and returns before any request is sent.
        mLocalCloudMaxVersion = -1L;
        try {
            mLocalCloudMaxVersion = SyncSdkDataBaseProvider.queryCloudMaxVersion(SyncSdk.getInstance().getContext(), mModuleId);
        } catch (Exception e) {
            LogUtil.e(TAG, "*****************Sync Fail!!!   queryCloudMaxVersion exception ", e);
            reportSyncProgressFail(90212, "query cloudMaxVersion exception, " + e.getMessage());
            return;
        }

        String cmvLog = "localCloudMaxVersion: " + mLocalCloudMaxVersion;
        LogToFileUtil.write(cmvLog);
        LogUtil.d(TAG, cmvLog);
        // A negative stored value means no version yet. For example, -1 becomes 0, which asks the
        // cloud for the whole list and also counts as a first sync in the later branches.
        if (mLocalCloudMaxVersion < 0L) {
            mLocalCloudMaxVersion = 0L;
        }
        // On first sync after the switch is turned on, the stored version is dropped so the full
        // cloud list is returned even when a local version exists.
        if (mOpenSwitchTag && SyncSdk.getInstance().getConfig(mModuleId).isSupportFirstSyncWhenOpenSwitch()) {
            mLocalCloudMaxVersion = 0L;
            LogUtil.d(TAG, "openswitch first sync, cmv to 0");
            LogToFileUtil.write("openswitch first sync, cmv to 0");
        }
        try {
            LogToFileUtil.write("getCacheFromCloud");
            // Passes this task as the callback together with the current account uuid. The reply
            // is checked against that uuid in returnCacheFromCloud. A synchronous exception is
            // reported with 90216.
            MultiFunctionService.getInstance().getSyncCloudService().getCacheFromCloud(mModuleId, mLocalCloudMaxVersion, CloudToLocalTask.this, SyncController.getInstance().getAccountUuid());
        } catch (Exception e) {
            LogUtil.e(TAG, "*****************Sync Fail!!!   getCacheFromCloud exception ", e);
            reportSyncProgressFail(90216, "getCacheFromCloud exception, " + e.getMessage());
        }
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        LogUtil.e(TAG, "CloudToLocalTask request Fail!!! errorCode:" + errorCode + "  ,  errorMsg:" + errorMsg);
        reportSyncProgressFail(errorCode, errorMsg);
    }

    /**
     * Marks a local item as conflicting when the local cache holds the same local id with a
     * different local version. That means the item changed locally since the last sync. For
     * example, a cached version "3" against a current version "4" sets updateConflict. An empty
     * input list or an empty cache marks nothing, and a failing query sets mLocalStepFailed and
     * reports 90306.
     */
    private void setIsConflictToLocalCompareInfoList(List<LocalCompareInfo> localCompareInfoList) {
        if (CollectionUtils.isEmpty(localCompareInfoList)) {
            return;
        }

        List<CacheData> localCacheList = null;
        try {
            localCacheList = SyncSdkDataBaseProvider.queryAllCacheWithoutDelete(SyncSdk.getInstance().getContext(), mModuleId);
            LogUtil.d(TAG, "setIsConlict , localCache size:" + CollectionUtils.getSize(localCacheList));
        } catch (Exception e) {
            LogUtil.e(TAG, "*****************Sync Fail!!!   setIsConflictToLocalCompareInfoList exception ", e);
            mLocalStepFailed = true;
            reportSyncProgressFail(90306, "query all cache in setconflict exception, " + e.getMessage());
            return;
        }
        if (CollectionUtils.isEmpty(localCacheList)) {
            return;
        }

        for (LocalCompareInfo info : localCompareInfoList) {
            CacheData cache = findLocalCacheFromLocalId(info.getLocalId(), localCacheList);
            // Items with no cache row are new local items and keep their default conflict flag;
            // only a version mismatch on an existing row counts.
            if (cache != null && !StringUtil.equals(info.getLocalVersion(), cache.getLocalVersion())) {
                info.setUpdateConflict(true);
                String logMsg = "local data conflict: " + info.getLocalId();
                LogToFileUtil.write(logMsg);
                LogUtil.d(TAG, logMsg);
            }
        }

        if (SyncSdk.getInstance().isDebug()) {
            for (LocalCompareInfo info : localCompareInfoList) {
                LogUtil.d(TAG, "localCompareInfo：" + info.getLocalId() + " ，  isUpdateConflict: " + info.isUpdateConflict());
            }
            LogUtil.d(TAG, "\n");
        }
    }

    @Override
    public void returnCacheFromCloud(int moduleId, String uuid, List<CacheData> cacheFromCloud, List<CompleteDataModel> completeDataModelList, long cloudMaxVersion) {
        if (TextUtils.isEmpty(uuid) || !StringUtil.equals(uuid, SyncController.getInstance().getAccountUuid())) {
            LogUtil.e(TAG, "returnCacheFromCloud uuid exception");
            reportSyncProgressFail(90107, "returnCacheFromCloud uuid exception");
            return;
        }
        String logMsg = "returnCacheFromCloud cloudMaxVersion: " + cloudMaxVersion + " ,cacheFromCloud:" + CollectionUtils.getSize(cacheFromCloud);
        LogToFileUtil.write(logMsg);
        LogUtil.w(TAG, logMsg);
        if (cloudMaxVersion < 0L) {
            LogUtil.e(TAG, "*****************Sync Fail!!!   cloudMaxVersion is null!ERROR!!");
            reportSyncProgressFail(90204, "cloud to local cloudMaxVersion is null");
            return;
        }
        // Stored before the early exits so later steps (mapping, classification, handleCacheList)
        // always read the list from this reply.
        mCacheFromCloud = cacheFromCloud;
        // A cloud version of 0 means the cloud has nothing for this module. Only the version is
        // stored, no local data is touched, and the chain moves on.
        if (0L == cloudMaxVersion) {
            LogUtil.i(TAG, "cloudMaxVersion is 0 ! next!");
            try {
                updateCloudMaxVersion(cloudMaxVersion);
            } catch (Exception e) {
                LogUtil.e(TAG, "*****************Sync Fail!!!   cloudMaxVersion update exception! ", e);
                reportSyncProgressFail(90205, "update cloudMaxVersion exception, " + e.getMessage());
                return;
            }
            next();
            return;
        }
        if (CollectionUtils.isEmpty(cacheFromCloud)) {
            LogUtil.w(TAG, "--------- no CLOUD DATA ! next! ----------");
            // When the cloud list is empty on a first sync, the stored version and all cached rows
            // of the module are deleted, so no stale guid-to-local-id mapping remains.
            // clearModuleSp runs in the finally block, so it also runs when a delete throws and
            // the task reports 90221.
            if (mOpenSwitchTag && SyncSdk.getInstance().getConfig(mModuleId).isSupportFirstSyncWhenOpenSwitch()
                    || mLocalCloudMaxVersion == 0L) {
                LogToFileUtil.write("openswitch first sync, clear cache and dataversion");
                LogUtil.w(TAG, "openswitch first sync, clear cache and dataversion");
                try {
                    SyncSdkDataBaseProvider.deleteCloudMaxVersionCache(SyncSdk.getInstance().getContext(), mModuleId);
                    SyncSdkDataBaseProvider.deleteDataCache(SyncSdk.getInstance().getContext(), mModuleId);
                } catch (Exception e) {
                    LogUtil.e(TAG, "*****************Sync Fail!!!   delete all cache exception! ", e);
                    reportSyncProgressFail(90221, "delete all cache exception, " + e.getMessage());
                    return;
                } finally {
                    clearModuleSp();
                }
            }
            try {
                updateCloudMaxVersion(cloudMaxVersion);
            } catch (Exception e) {
                LogUtil.e(TAG, "*****************Sync Fail!!!   cloudMaxVersion update exception! ", e);
                reportSyncProgressFail(90205, "update cloudMaxVersion exception, " + e.getMessage());
                return;
            }
            next();
            return;
        }
        // Complete data may come with the change list. If it does, it must have one model per
        // cache entry, otherwise the pass fails with 90206. A null or empty list sends the flow to
        // the batched content requests later.
        if (!CollectionUtils.isEmpty(completeDataModelList) && completeDataModelList.size() != cacheFromCloud.size()) {
            LogUtil.e(TAG, "*****************Sync Fail!!!   completeData list is not equal to cacheFromCloud! fail!");
            reportSyncProgressFail(90206, "cloud return completeData not equal cache");
            return;
        }
        mCloudMaxVersionFromCloud = cloudMaxVersion;
        dealCacheFromCloud(completeDataModelList);
    }

    /**
     * Loads the local compare info, with content hashes when the module config needs them, and
     * runs the rest of the classification in its callback. A missing data handler throws a
     * RuntimeException that this method does not catch.
     */
    private void dealCacheFromCloud(final List<CompleteDataModel> completeDataModelList) {
        LogUtil.i(TAG, "*****************cacheFromCloud:" + CollectionUtils.getSize(mCacheFromCloud));
        final IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
        if (dataHandler == null) {
            throw new RuntimeException("no dataHandler, moduleId: " + mModuleId);
        }
        dataHandler.getLocalCompareInfoList(new DataOperationCallback<LocalCompareInfo>() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "getLocalCompareInfoList onError, errorCode: " + errorCode + " , errorMsg: " + errorMsg);
                reportSyncProgressFail(90213, "getLocalCompareInfo error, errorCode: " + errorCode + " , errorMsg: " + errorMsg);
            }

            @Override
            public void onSuc(final List<LocalCompareInfo> localCompareInfoList) {
                String logMsg = "getLocalCompareInfoList   size: " + CollectionUtils.getSize(localCompareInfoList);
                LogUtil.i(TAG, logMsg);
                LogToFileUtil.write(logMsg);

                // The base check returns false when local ids repeat. The pass then stops with
                // 90219, because classification looks up local items by local id and would match
                // only the first copy.
                boolean isGuidNoDeReplit = checkLocalIdRepeat(localCompareInfoList);
                if (!isGuidNoDeReplit) {
                    LogUtil.e(TAG, "*****************Sync Fail!!!   getLocalCompareInfoList repeat!");
                    reportSyncProgressFail(90219, "getLocalCompareInfoList repeat, fail count:" + getFailCount());
                    return;
                }

                // For content-hash modules with the local repeat check on, duplicates found
                // locally (checkLocalRepeatAndDedup returns true) or in the cloud list stop the
                // pass. The server is notified first, and its reply is reported as 90219 or 90224.
                // That reply is also passed to the handler's doServerDeduplicateCallback with type
                // 1 for local or 2 for cloud duplicates.
                if (SyncSdk.getInstance().getConfig(mModuleId).isNeedContentHash() && SyncSdk.getInstance().getConfig(mModuleId).isSupportCheckLocalRepeat()) {
                    isGuidNoDeReplit = !checkLocalRepeatAndDedup(localCompareInfoList);
                    if (!isGuidNoDeReplit) {
                        LogUtil.e(TAG, "*****************Sync Fail!!!   getLocalCompareInfoList repeat! guidFromLocal or contentHash must be non-dup.");
                        // Records the module's local count before the server is told to
                        // deduplicate; this happens only on the local-duplicate path, not the
                        // cloud one.
                        setCurrSpLocalCountWhenDeduplicate(mModuleId);
                        notifyServerDeduplicate(new IDataResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean result, int code, String errorMsg) {
                                reportSyncProgressFail(90219, "getLocalCompareInfoList repeat! guidFromLocal or contentHash must be non-dup. fail count:" + getFailCount() + ", isSuc : " + result + ", code : " + code + ", msg : " + errorMsg);
                                IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
                                if (dataHandler == null) {
                                    LogUtil.w(TAG, "no dataHandler, moduleId: " + mModuleId);
                                    return;
                                }
                                dataHandler.doServerDeduplicateCallback(1, result, code, errorMsg);
                            }
                        });
                        return;
                    }

                    isGuidNoDeReplit = !checkOnlyCloudRepeat(mCacheFromCloud);
                    if (!isGuidNoDeReplit) {
                        notifyServerDeduplicate(new IDataResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean result, int code, String errorMsg) {
                                reportSyncProgressFail(90224, "cloud cache repeat! contentHash must be non-dup. fail count:" + getFailCount() + ", isSuc : " + result + ", code : " + code + ", msg : " + errorMsg);
                                IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
                                if (dataHandler == null) {
                                    LogUtil.w(TAG, "no dataHandler, moduleId: " + mModuleId);
                                    return;
                                }
                                dataHandler.doServerDeduplicateCallback(2, result, code, errorMsg);
                            }
                        });
                        return;
                    }
                }

                // Conflict flags are set on the compare info before mapping and classification,
                // because classifyCloudCacheData copies them onto the cloud entries it puts on the
                // update list.
                setIsConflictToLocalCompareInfoList(localCompareInfoList);
                if (mLocalStepFailed) {
                    return;
                }

                if (SyncSdk.getInstance().isDebug()) {
                    for (LocalCompareInfo info : localCompareInfoList) {
                        LogUtil.d(TAG, "localCompareInfo  localId: " + info.getLocalId() + "     localVersion: " + info.getLocalVersion() + "     guidFromLocal：" + info.getGuidFromLocal() + "     contentHash：" + info.getContentHash());
                    }
                    LogUtil.d(TAG, "\n");
                }
                if (SyncSdk.getInstance().isDebug()) {
                    for (CacheData cache : mCacheFromCloud) {
                        LogUtil.d(TAG, "cloudCache  guid: " + cache.getGuid() + "     localVersion: " + cache.getLocalVersion() + "     contentHash：" + cache.getContentHash() + "     cloudVersion：" + cache.getCloudVersion());
                    }
                    LogUtil.d(TAG, "\n");
                }

                // Picks one of three mapping rules. The first sync of a content-hash module
                // rebuilds matches from scratch. Other content-hash modules map cloud guids to
                // local ids through the cache and hashes. Modules with unique local ids use the
                // cloud local id directly and, on first sync, only clear the cached rows and
                // version.
                if (mIsFirstAndNeedContentHash) {
                    LogUtil.i(TAG, "do MATCH AND REMOVE rule!");
                    doMatchAndRemoveToCreateCache(localCompareInfoList, mCacheFromCloud);
                } else if (SyncSdk.getInstance().getConfig(mModuleId).isNeedContentHash()) {
                    LogUtil.i(TAG, "do REPACE LOCAL_ID BY GUID rule!");
                    replaceLocalIdByGuidOrContentHash(localCompareInfoList, mCacheFromCloud);
                } else {
                    LogUtil.i(TAG, "localId is unique !!! mLocalCloudMaxVersion：" + mLocalCloudMaxVersion);
                    if (mOpenSwitchTag && SyncSdk.getInstance().getConfig(mModuleId).isSupportFirstSyncWhenOpenSwitch()
                            || mLocalCloudMaxVersion == 0L) {
                        LogToFileUtil.write("openswitch first sync and localId unique, clear cache and dataversion");
                        LogUtil.w(TAG, "openswitch first sync and localId unique, clear cache and dataversion");
                        try {
                            SyncSdkDataBaseProvider.deleteCloudMaxVersionCache(SyncSdk.getInstance().getContext(), mModuleId);
                            SyncSdkDataBaseProvider.deleteDataCache(SyncSdk.getInstance().getContext(), mModuleId);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "*****************Sync Fail!!!   delete all cache exception! ", e);
                            reportSyncProgressFail(90221, "delete all cache exception, " + e.getMessage());
                            return;
                        } finally {
                            clearModuleSp();
                        }
                    }
                }

                // Checked again because replaceLocalIdByGuidOrContentHash can fail and set the
                // flag after the check above.
                if (mLocalStepFailed) {
                    return;
                }

                // Classification removes each matched compare info from localCompareInfoList, so
                // each local item is matched by at most one cloud entry, in cloud list order.
                for (CacheData cacheFromCloud : mCacheFromCloud) {
                    LogUtil.d(TAG, "cacheDataFromCloud  guid: " + cacheFromCloud.getGuid() + "     localId: " + cacheFromCloud.getLocalId() + "   op_type: " + cacheFromCloud.getOperationType());
                    classifyCloudCacheData(cacheFromCloud, localCompareInfoList, mAddCacheList, mUpdateCacheList, mDeleteList);
                }

                String logMsg2 = "classifyCloudCacheData addCacheList: " + mAddCacheList.size() + " ,updateCacheList: " + mUpdateCacheList.size() + " ,deleteList: " + mDeleteList.size();
                LogToFileUtil.write(logMsg2);
                LogUtil.i(TAG, logMsg2);

                // Deletes run before adds and updates; their callback starts the content phase.
                handleDeleteList(dataHandler, completeDataModelList);
            }
        }, SyncSdk.getInstance().getConfig(mModuleId).isNeedContentHash());
    }

    /**
     * Routes one cloud entry. Types 1 and 2 go to add when no local item has its local id,
     * otherwise to update. Type 3 goes to delete only when the local item exists and this is not
     * an open-switch first sync. For example, with relyOnLocalVersion on, an entry with local
     * version "5", a local item at "5" and the same recycle state goes to neither list, but the
     * local item is still removed from the compare list. Other types are ignored.
     */
    private void classifyCloudCacheData(CacheData cacheFromCloud, List<LocalCompareInfo> localCompareInfoList, List<CacheData> addCacheList, List<CacheData> updateCacheList, List<CacheData> deleteList) {
        switch (cacheFromCloud.getOperationType()) {
            case 1:
            case 2:
                LocalCompareInfo compareInfo = findLocalDataFromLocalId(cacheFromCloud.getLocalId(), localCompareInfoList);
                if (compareInfo == null) {
                    addCacheList.add(cacheFromCloud);
                } else {
                    if (SyncSdk.getInstance().getConfig(mModuleId).isRelyOnLocalVersion()) {
                        if (!StringUtil.equals(cacheFromCloud.getLocalVersion(), compareInfo.getLocalVersion())
                                || cacheFromCloud.getRecycle() != compareInfo.getRecycle()) {
                            // The conflict flag found by setIsConflictToLocalCompareInfoList is
                            // carried onto the cloud entry, which is later copied into the content
                            // sent to the handler.
                            cacheFromCloud.setUpdateConflict(compareInfo.isUpdateConflict());
                            updateCacheList.add(cacheFromCloud);
                        }
                    } else {
                        cacheFromCloud.setUpdateConflict(compareInfo.isUpdateConflict());
                        updateCacheList.add(cacheFromCloud);
                    }
                    if (!CollectionUtils.isEmpty(localCompareInfoList)) {
                        localCompareInfoList.remove(compareInfo);
                    }
                }
                break;
            case 3:
                // A first sync after turning the switch on must not delete local data, so a cloud
                // delete is only logged and dropped.
                if (mOpenSwitchTag && SyncSdk.getInstance().getConfig(mModuleId).isSupportFirstSyncWhenOpenSwitch()) {
                    LogUtil.e(TAG, "ERROR!!!! first open switch, so impossible to delete local!!!!!!");
                } else {
                    LocalCompareInfo localCompareInfo = findLocalDataFromLocalId(cacheFromCloud.getLocalId(), localCompareInfoList);
                    if (localCompareInfo != null) {
                        deleteList.add(cacheFromCloud);
                        if (!CollectionUtils.isEmpty(localCompareInfoList)) {
                            localCompareInfoList.remove(localCompareInfo);
                        }
                    }
                }
            // Type 3 falls through into default, which only breaks, so the delete case ends here
            // as well.
            default:
                break;
        }
    }

    /**
     * Reorders items into the order of the module's configured data classes and keeps list order
     * within each class. For example, with classes [2, 1], items A(1), B(2), C(1) and D(5) become
     * [B, A, C]; D is dropped because class 5 is not configured. A null or empty input is returned
     * as is.
     */
    private List<? extends IDataClass> sortListByDataClass(final List<? extends IDataClass> defaultList) {
        if (CollectionUtils.isEmpty(defaultList)) {
            return defaultList;
        }

        Map<Integer, List<IDataClass>> map = new HashMap<>();
        int[] dataClasses = SyncSdk.getInstance().getConfig(mModuleId).getDataClasses();
        for (int dataClass : dataClasses) {
            map.put(dataClass, new ArrayList<IDataClass>());
        }

        for (IDataClass idc : defaultList) {
            List<IDataClass> list = map.get(idc.getDataClass());
            if (list != null) {
                list.add(idc);
            }
        }

        List<IDataClass> sortList = new ArrayList<>();
        for (int dataClass : dataClasses) {
            List<IDataClass> list = map.get(dataClass);
            if (!CollectionUtils.isEmpty(list)) {
                sortList.addAll(list);
            }
        }

        return sortList;
    }

    /**
     * Deletes the local items on mDeleteList and compares the local count before and after. If the
     * drop does not equal the number of deletes, it sends a trace report. For example, 3 deletes
     * with counts 10 and then 8 are reported. On success it continues with either the complete
     * data from the change list or the batched content requests.
     */
    private void handleDeleteList(final IDataHandler dataHandler, final List<CompleteDataModel> completeDataModelList) {
        int beforeCount = 0;
        try {
            // getLocalCount failures are swallowed and leave the count at 0; they only affect the
            // trace comparison, never the flow.
            beforeCount = dataHandler.getLocalCount();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        final int optCount = CollectionUtils.getSize(mDeleteList);
        final int finalBeforeCount = beforeCount;
        delete(dataHandler, mDeleteList, new DataOperationCallback<CommitResult>() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "*****************Sync Fail!!!   delete ERROR! , errorCode: " + errorCode + " , errorMsg" + errorMsg);
                // Handler error 90223 also clears the stored cloud max version and module
                // preferences before the failure is reported as 90203.
                if (errorCode == 90223) {
                    clearCloudMaxVersionCacheAndModuleSp();
                }
                reportSyncProgressFail(90203, "delete local data fail, errorCode: " + errorCode + " , errorMsg" + errorMsg);
            }

            @Override
            public void onSuc(List<CommitResult> commitResultList) {
                LogUtil.i(TAG, "handleDeleteList success");
                int afterCount = 0;
                try {
                    afterCount = dataHandler.getLocalCount();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                String msg = "delete optCount:" + optCount + " ,beforeCount:" + finalBeforeCount + " ,afterCount:" + afterCount;
                LogToFileUtil.write(msg);
                LogUtil.i(TAG, msg);
                if (optCount != finalBeforeCount - afterCount) {
                    SyncController.getInstance().doTraceReportData(mModuleId, "delete", "1", msg);
                }

                outputCommitResult(commitResultList);

                if (!CollectionUtils.isEmpty(completeDataModelList)) {
                    LogUtil.w(TAG, "getCompleteData from Local!!");
                    directHandleCompleteData(completeDataModelList);
                    return;
                }

                // Adds come before updates, and the list is sorted by data class afterwards, so
                // each batch can mix both kinds; batchCloudHandleCompleteData classifies them
                // again from fresh local data.
                mRequestContentList.addAll(mAddCacheList);
                mRequestContentList.addAll(mUpdateCacheList);

                // When nothing needs content, the cache and version are still written so that
                // deletes and skipped entries are recorded.
                if (CollectionUtils.isEmpty(mRequestContentList)) {
                    LogUtil.w(TAG, "no LOCAL DATA need handle! next!");
                    handleCacheList();
                    return;
                }
                // The cast holds because sortListByDataClass returns either its CacheData input or
                // a list built only from those elements.
                mRequestContentList = (List<CacheData>) sortListByDataClass(mRequestContentList);
                beginBatchToRequest();
            }
        });
    }

    /**
     * Applies the complete data that came with the change list, starting at the first configured
     * data class.
     */
    private void directHandleCompleteData(final List<CompleteDataModel> completeDataModelList) {
        directHandleAddList(completeDataModelList, 0);
    }

    /**
     * Walks the data classes in order and applies the adds of the class at dataClassIndex, then
     * its updates (directUpdateList), then the next index. With classes [1, 2] the order is add 1,
     * update 1, add 2, update 2, and then handleCacheList once the index reaches the array length.
     * If an add entry has no complete data model with content, the pass fails with 90208.
     */
    private void directHandleAddList(final List<CompleteDataModel> completeDataModelList, int dataClassIndex) {
        if (dataClassIndex >= SyncSdk.getInstance().getConfig(mModuleId).getDataClasses().length) {
            handleCacheList();
            return;
        }

        int dataClass = SyncSdk.getInstance().getConfig(mModuleId).getDataClasses()[dataClassIndex];
        if (!CollectionUtils.isEmpty(mAddCacheList)) {
            final List<DataContent> addContentList = new ArrayList<>();
            for (CacheData cache : mAddCacheList) {
                if (cache.getDataClass() == dataClass) {
                    // findCompleteDataModelByGuid also copies the entry's local id and conflict
                    // flag onto the model, so the content handed to the handler carries them.
                    CompleteDataModel model = findCompleteDataModelByGuid(cache, completeDataModelList);
                    if (model == null || model.getContent() == null) {
                        LogUtil.e(TAG, "*****************Sync Fail!!!   ADD completeDataModelsFromCloud is leave out!!ERROR!!!");
                        reportSyncProgressFail(90208, "add content but no complete data");
                        return;
                    }
                    addContentList.add(model.getContent());
                }
            }

            final IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
            if (dataHandler == null) {
                throw new RuntimeException("no dataHandler, moduleId: " + mModuleId);
            }

            int beforeCount = 0;
            try {
                beforeCount = dataHandler.getLocalCount();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            final int optCount = CollectionUtils.getSize(addContentList);
            final int finalBeforeCount = beforeCount;
            // With no adds in this class, add() calls callback.onResult(null) without calling the
            // handler.
            add(dataHandler, addContentList, new DataOperationCallback<CommitResult>() {
                @Override
                public void onSuc(List<CommitResult> commitResultList) {
                    LogUtil.i(TAG, "directHandleAddList success: " + CollectionUtils.getSize(commitResultList));
                    // checkCommitResultIllegal compares the handler's results with the submitted
                    // content. Any message it returns stops the pass with 90201, after the stored
                    // cloud max version and module preferences are cleared.
                    String checkInfo = checkCommitResultIllegal(commitResultList, addContentList);
                    if (!TextUtils.isEmpty(checkInfo)) {
                        LogUtil.e(TAG, "*****************Sync Fail!!!   add ERROR!  commitResult localId must be non-null.");
                        clearCloudMaxVersionCacheAndModuleSp();
                        reportSyncProgressFail(90201, "add ERROR! commitResult error: " + checkInfo);
                        return;
                    }
                    outputCommitResult(commitResultList);

                    int afterCount = 0;
                    try {
                        afterCount = dataHandler.getLocalCount();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    String msg = "add optCount:" + optCount + " ,beforeCount:" + finalBeforeCount + " ,afterCount:" + afterCount;
                    LogToFileUtil.write(msg);
                    LogUtil.i(TAG, msg);
                    // After adding, the local count should grow by exactly the number of submitted
                    // items; any other change is sent as a trace report but does not stop the
                    // sync.
                    if (optCount != afterCount - finalBeforeCount) {
                        SyncController.getInstance().doTraceReportData(mModuleId, "add", "1", msg);
                    }

                    // File infos are attached before completeCloudCacheLocalIdWhenAdd runs,
                    // because that step removes matched entries from commitResultList.
                    appendLocalFileBasicInfo(commitResultList);
                    completeCloudCacheLocalIdWhenAdd(mAddCacheList, commitResultList);
                    directUpdateList(completeDataModelList, dataClassIndex);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    LogUtil.e(TAG, "*****************Sync Fail!!!   add ERROR!  errorCode: " + errorCode + " , errorMsg: " + errorMsg);
                    clearCloudMaxVersionCacheAndModuleSp();
                    // Handler error 90222 takes the dedup path, which reports the failure itself
                    // after the server is notified; other codes are reported directly as 90201.
                    if (errorCode == 90222) {
                        doDedupForAddCalendarAccountFail(dataHandler, errorMsg);
                    } else {
                        reportSyncProgressFail(90201, "add local data by directHandle fail, errorCode: " + errorCode + " , errorMsg: " + errorMsg);
                    }
                }
            });
        } else {
            directUpdateList(completeDataModelList, dataClassIndex);
        }
    }

    /**
     * Applies the updates of the data class at dataClassIndex from the complete data, then moves
     * to the next class through directHandleAddList. It is reached only with an index that is in
     * range, because directHandleAddList checks the bound first. A missing model fails with 90208,
     * and a handler failure clears the stored version before reporting 90202.
     */
    private void directUpdateList(final List<CompleteDataModel> completeDataModelList, int dataClassIndex) {
        int dataClass = SyncSdk.getInstance().getConfig(mModuleId).getDataClasses()[dataClassIndex];
        if (!CollectionUtils.isEmpty(mUpdateCacheList)) {
            final List<DataContent> updateContentList = new ArrayList<>();
            for (CacheData cache : mUpdateCacheList) {
                if (cache.getDataClass() == dataClass) {
                    CompleteDataModel model = findCompleteDataModelByGuid(cache, completeDataModelList);
                    if (model == null || model.getContent() == null) {
                        LogUtil.e(TAG, "*****************Sync Fail!!!   UPDATE completeDataModelsFromCloud is leave out!!ERROR!!!");
                        reportSyncProgressFail(90208, "update content but no complete data");
                        return;
                    }
                    updateContentList.add(model.getContent());
                }
            }

            final IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
            if (dataHandler == null) {
                throw new RuntimeException("no dataHandler, moduleId: " + mModuleId);
            }

            int beforeCount = 0;
            try {
                beforeCount = dataHandler.getLocalCount();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            final int optCount = CollectionUtils.getSize(updateContentList);
            final int finalBeforeCount = beforeCount;
            update(dataHandler, updateContentList, new DataOperationCallback<CommitResult>() {
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    LogUtil.e(TAG, "*****************Sync Fail!!!   update ERROR! , errorCode: " + errorCode + " , errorMsg: " + errorMsg);
                    clearCloudMaxVersionCacheAndModuleSp();
                    reportSyncProgressFail(90202, "update local data by directHandle fail, errorCode: " + errorCode + " , errorMsg: " + errorMsg);
                }

                @Override
                public void onSuc(List<CommitResult> commitResultList) {
                    LogUtil.i(TAG, "directUpdateList success: " + CollectionUtils.getSize(commitResultList));
                    String checkInfo = checkCommitResultIllegal(commitResultList, updateContentList);
                    if (!TextUtils.isEmpty(checkInfo)) {
                        LogUtil.e(TAG, "*****************Sync Fail!!!   update ERROR!  commitResult localId must be non-null.");
                        clearCloudMaxVersionCacheAndModuleSp();
                        reportSyncProgressFail(90202, "update ERROR! commitResult error: " + checkInfo);
                        return;
                    }

                    int afterCount = 0;
                    try {
                        afterCount = dataHandler.getLocalCount();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    String msg = "update optCount:" + optCount + " ,beforeCount:" + finalBeforeCount + " ,afterCount:" + afterCount;
                    LogToFileUtil.write(msg);
                    LogUtil.i(TAG, msg);
                    // An update should leave the local count unchanged, so any change at all is
                    // sent as a trace report.
                    if (afterCount - finalBeforeCount != 0) {
                        SyncController.getInstance().doTraceReportData(mModuleId, "update", "1", msg);
                    }

                    outputCommitResult(commitResultList);
                    appendLocalFileBasicInfo(commitResultList);
                    directHandleAddList(completeDataModelList, dataClassIndex + 1);
                }
            });
        } else {
            directHandleAddList(completeDataModelList, dataClassIndex + 1);
        }
    }

    /**
     * Sends content to the handler's add. A null or empty list calls callback.onResult(null)
     * directly, which lets the per-class walk continue for classes with nothing to add.
     */
    private void add(IDataHandler dataHandler, List<DataContent> addList, IDataOperationCallback<CommitResult> callback) {
        if (CollectionUtils.isEmpty(addList)) {
            LogUtil.w(TAG, "***************** no data need ADD ****************");
            callback.onResult(null);
            return;
        }

        if (SyncSdk.getInstance().isDebug()) {
            for (DataContent content : addList) {
                LogUtil.i(TAG, "add content:" + content.getData() + " , inRecycle: " + content.getRecycle());
            }
        }
        dataHandler.add(addList, callback);
    }

    /**
     * Same contract as add for updates: an empty list calls onResult(null) without calling the
     * handler.
     */
    private void update(IDataHandler dataHandler, List<DataContent> updateList, IDataOperationCallback<CommitResult> callback) {
        if (CollectionUtils.isEmpty(updateList)) {
            LogUtil.w(TAG, "***************** no data need UPDATE ****************");
            callback.onResult(null);
            return;
        }

        if (SyncSdk.getInstance().isDebug()) {
            for (DataContent content : updateList) {
                LogUtil.i(TAG, "update content:" + content.getData() + " , inRecycle: " + content.getRecycle());
            }
        }

        dataHandler.update(updateList, callback);
    }

    /**
     * Sorts the delete entries by data class, dropping classes that are not configured, and passes
     * their local ids to the handler in that order along with the sorted entries. If no ids
     * remain, it calls onResult(null) without calling the handler.
     */
    private void delete(IDataHandler dataHandler, List<CacheData> deleteList, IDataOperationCallback<CommitResult> callback) {
        List<? extends IDataClass> sortedList = sortListByDataClass(deleteList);

        List<String> localIdList = getLocalIdList((List<CacheData>) sortedList);
        if (CollectionUtils.isEmpty(localIdList)) {
            LogUtil.w(TAG, "***************** no data need DELETE ****************");
            callback.onResult(null);
            return;
        }
        dataHandler.delete(localIdList, (List<CacheData>) sortedList, callback);
    }

    /**
     * Collects the local ids in list order, adding each value as returned, including null; a null
     * or empty list gives an empty list.
     */
    private List<String> getLocalIdList(List<CacheData> cacheList) {
        List<String> localIdList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(cacheList)) {
            for (CacheData cache : cacheList) {
                localIdList.add(cache.getLocalId());
            }
        }
        return localIdList;
    }

    /**
     * Requests content for the next slice of mRequestContentList. An empty list stores the version
     * and moves on. An index past the end means every batch was applied, so handleCacheList
     * persists the result. Otherwise it takes up to getBatchDownloadRequestContentNum entries,
     * records them in mBatchCaches and asks the cloud for their complete data.
     */
    private void beginBatchToRequest() {
        if (CollectionUtils.isEmpty(mRequestContentList)) {
            LogUtil.w(TAG, "************ request guids is null ************");
            try {
                updateCloudMaxVersion(mCloudMaxVersionFromCloud);
            } catch (Exception e) {
                LogUtil.e(TAG, "*****************Sync Fail!!!   cloudMaxVersion update exception! ", e);
                reportSyncProgressFail(90205, "update cloudMaxVersion exception, " + e.getMessage());
                return;
            }

            next();
            return;
        }

        if (mRequestListIndex >= mRequestContentList.size()) {
            LogUtil.w(TAG, "************ request guids is all ok ************");
            handleCacheList();
            return;
        }

        int index = mRequestListIndex;
        int batchLimit = SyncSdk.getInstance().getConfig(mModuleId).getBatchDownloadRequestContentNum();
        LogUtil.d(TAG, "mRequestContentList size: " + mRequestContentList.size());

        int limit = index + batchLimit;
        LogUtil.d(TAG, "index: " + index + "  ,  limit No. " + limit);

        List<Long> batchGuids = new ArrayList<>();
        mBatchCaches = new ArrayList<>();
        // For example, with index 4, a batch limit of 2 and 5 entries, only entry 4 is taken;
        // mRequestListIndex ends at 4 and is then raised to 5.
        for (int i = index; i < limit && i < mRequestContentList.size(); i++) {
            CacheData cache = mRequestContentList.get(i);
            batchGuids.add(cache.getGuid());
            mBatchCaches.add(cache);
            mRequestListIndex = i;
        }
        // Incremented after the loop so that it points past the last entry taken. With a batch
        // limit of 0 or less the loop takes nothing, and the empty batch below fails with 90209.
        mRequestListIndex++;

        LogUtil.i(TAG, "batchGuids.size: " + batchGuids.size());
        LogUtil.w(TAG, "mRequestListIndex: " + mRequestListIndex);

        if (CollectionUtils.isEmpty(batchGuids)) {
            LogUtil.w(TAG, "*****************Sync Fail!!!    request guids is ERROR!!! ************");
            reportSyncProgressFail(90209, "batch guids is null");
            return;
        }

        try {
            LogUtil.d(TAG, "****mLocalCloudMaxVersion: " + mLocalCloudMaxVersion);
            LogToFileUtil.write("getCompleteDataFromCloud  mLocalCloudMaxVersion:" + mLocalCloudMaxVersion + " , batchGuids:" + batchGuids.size());
            // The reply arrives in returnCompleteDataFromCloud, which processes it against
            // mBatchCaches.
            MultiFunctionService.getInstance().getSyncCloudService().getCompleteDataFromCloud(mModuleId, batchGuids, mLocalCloudMaxVersion, this, SyncController.getInstance().getAccountUuid());
        } catch (Exception e) {
            LogUtil.e(TAG, "*****************Sync Fail!!!   getCompleteDataFromCloud ERROR! ", e);
            reportSyncProgressFail(90217, "getCompleteDataFromCloud exception, " + e.getMessage());
        }
    }

    @Override
    public void returnCompleteDataFromCloud(int moduleId, String uuid, List<CompleteDataModel> completeDataModelsFromCloud) {
        if (TextUtils.isEmpty(uuid) || !StringUtil.equals(uuid, SyncController.getInstance().getAccountUuid())) {
            LogUtil.e(TAG, "returnCompleteDataFromCloud uuid exception");
            reportSyncProgressFail(90107, "returnCompleteDataFromCloud uuid exception");
            return;
        }

        String logInfo = "completeDataModelsFromCloud:" + CollectionUtils.getSize(completeDataModelsFromCloud);
        LogToFileUtil.write(logInfo);
        LogUtil.i(TAG, logInfo);
        batchCloudHandleCompleteData(mBatchCaches, completeDataModelsFromCloud);
    }

    /**
     * Applies one batch of cloud content. It rereads the local compare info, because earlier
     * batches and the delete step have changed local data. It then classifies each model again as
     * add or update and applies them per data class. An empty reply or an empty batch fails with
     * 90211, and a model missing its cache or content fails the whole batch with 90210.
     */
    private void batchCloudHandleCompleteData(final List<CacheData> batchCaches, final List<CompleteDataModel> completeDataModelsFromCloud) {
        if (CollectionUtils.isEmpty(completeDataModelsFromCloud) || CollectionUtils.isEmpty(batchCaches)) {
            LogUtil.e(TAG, "*****************Sync Fail!!!   batchCloudHandleCompleteData ERROR!!");
            reportSyncProgressFail(90211, "batch return data from cloud null");
            return;
        }

        final IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
        if (dataHandler == null) {
            throw new RuntimeException("no dataHandler, moduleId: " + mModuleId);
        }

        dataHandler.getLocalCompareInfoList(new DataOperationCallback<LocalCompareInfo>() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "getLocalCompareInfoList onFail, errorCode: " + errorCode + " , errorMsg: " + errorMsg);
                reportSyncProgressFail(90213, "getLocalCompareInfo error, errorCode: " + errorCode + " , errorMsg: " + errorMsg);
            }

            @Override
            public void onSuc(List<LocalCompareInfo> localCompareInfoList) {
                String logMsg = "batchCloudHandleCompleteData getLocalCompareInfoList: " + CollectionUtils.getSize(localCompareInfoList);
                LogToFileUtil.write(logMsg);
                LogUtil.i(TAG, logMsg);
                List<DataContent> addContentList = new ArrayList<>();
                List<DataContent> updateContentList = new ArrayList<>();

                for (CompleteDataModel completeDataModel : completeDataModelsFromCloud) {

                    // Copies the local id (content-hash modules only) and conflict flag from the
                    // matching batch entry before classification, so classifyCompleteData looks
                    // the item up by the mapped local id.
                    replaceLocalIdByGuidInBatchList(completeDataModel, batchCaches);
                    boolean addUpdateSuccess = classifyCompleteData(completeDataModel, localCompareInfoList, addContentList, updateContentList);
                    if (!addUpdateSuccess) {
                        LogUtil.e(TAG, "*****************Sync Fail!!!   classifyCompleteData fail! ERROR!");
                        reportSyncProgressFail(90210, "batch complete data from cloud uncompleted");
                        return;
                    }
                }
                LogUtil.i(TAG, "classifyCompleteData addContentList size: " + addContentList.size() + "    updateContentList size: " + updateContentList.size());
                // Class index 0 starts the add/update walk; when it ends, batchHandleAddList calls
                // beginBatchToRequest for the next slice.
                batchHandleAddList(addContentList, updateContentList, 0);
            }
        }, false);
    }

    /**
     * Finds the batch entry with the same guid and copies its conflict flag onto the model's cache
     * and content. For content-hash modules it also copies the mapped local id. A model whose guid
     * is not in the batch gets a null local id, so classifyCompleteData treats it as an add.
     */
    private void replaceLocalIdByGuidInBatchList(final CompleteDataModel completeDataModel, final List<CacheData> batchCaches) {
        if (CollectionUtils.isEmpty(batchCaches)) {
            return;
        }
        if (completeDataModel == null || completeDataModel.getCache() == null || completeDataModel.getContent() == null) {
            return;
        }
        boolean isNeedReplcaeLocalIdByGuid = SyncSdk.getInstance().getConfig(mModuleId).isNeedContentHash();

        for (CacheData cache : batchCaches) {
            if (cache.getGuid() == completeDataModel.getCache().getGuid()) {
                completeDataModel.getCache().setUpdateConflict(cache.isUpdateConflict());
                completeDataModel.getContent().setUpdateConflict(cache.isUpdateConflict());
                if (isNeedReplcaeLocalIdByGuid) {
                    completeDataModel.getCache().setLocalId(cache.getLocalId());
                    completeDataModel.getContent().setLocalId(cache.getLocalId());
                }
                return;
            }
        }
        completeDataModel.getCache().setLocalId(null);
        completeDataModel.getContent().setLocalId(null);
    }

    /**
     * Puts the model's content on the add or update list using the same rules as
     * classifyCloudCacheData: no local item with this local id means add, and with
     * relyOnLocalVersion an unchanged version and recycle state means skip. Delete types add
     * nothing. It returns false only when the cache or content is missing.
     */
    private boolean classifyCompleteData(CompleteDataModel completeDataModel, List<LocalCompareInfo> list, List<DataContent> addContentList, List<DataContent> updateContentList) {
        if (completeDataModel.getCache() == null || completeDataModel.getContent() == null) {
            LogUtil.e(TAG, "classifyCompleteData but cache or content is null!! ERROR!!!");
            return false;
        }
        switch (completeDataModel.getCache().getOperationType()) {
            case 1:
            case 2:
                LocalCompareInfo compareInfo = findLocalDataFromLocalId(completeDataModel.getCache().getLocalId(), list);

                if (compareInfo == null) {
                    addContentList.add(completeDataModel.getContent());
                } else {
                    if (SyncSdk.getInstance().getConfig(mModuleId).isRelyOnLocalVersion()) {
                        if (!StringUtil.equals(completeDataModel.getCache().getLocalVersion(), compareInfo.getLocalVersion())
                                || completeDataModel.getCache().getRecycle() != compareInfo.getRecycle()) {
                            updateContentList.add(completeDataModel.getContent());
                        }
                    } else {
                        updateContentList.add(completeDataModel.getContent());
                    }
                    if (!CollectionUtils.isEmpty(list)) {
                        list.remove(compareInfo);
                    }
                }
            // Cases 1 and 2 fall through into case 3, which only breaks.
            case 3:
                break;
        }
        return true;
    }

    /**
     * Adds the batch content of one data class, then hands the same index to
     * batchHandleUpdateList, which moves to the next index. Once all configured classes are done,
     * it requests the next batch instead of finishing the pass. Add failures clear the stored
     * version; 90222 takes the dedup path, and other codes report 90201.
     */
    private void batchHandleAddList(final List<DataContent> addContentList, final List<DataContent> updateContentList, int dataClassIndex) {
        if (dataClassIndex >= SyncSdk.getInstance().getConfig(mModuleId).getDataClasses().length) {
            beginBatchToRequest();
            return;
        }
        final IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
        if (dataHandler == null) {
            throw new RuntimeException("no dataHandler, moduleId: " + mModuleId);
        }
        int dataClass = SyncSdk.getInstance().getConfig(mModuleId).getDataClasses()[dataClassIndex];
        if (!CollectionUtils.isEmpty(addContentList)) {
            final List<DataContent> tempContentList = new ArrayList<>();
            for (DataContent content : addContentList) {
                if (content.getDataClass() == dataClass) {
                    tempContentList.add(content);
                }
            }
            if (!CollectionUtils.isEmpty(tempContentList)) {
                LogUtil.i(TAG, "batchHandleAddList tempContentList: " + CollectionUtils.getSize(tempContentList));
                int beforeCount = 0;
                try {
                    beforeCount = dataHandler.getLocalCount();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                final int optCount = CollectionUtils.getSize(tempContentList);
                final int finalBeforeCount = beforeCount;
                add(dataHandler, tempContentList, new DataOperationCallback<CommitResult>() {
                    @Override
                    public void onSuc(List<CommitResult> commitResultList) {
                        LogUtil.i(TAG, "batchHandleAddList success: " + CollectionUtils.getSize(commitResultList));
                        String checkInfo = checkCommitResultIllegal(commitResultList, tempContentList);
                        if (!TextUtils.isEmpty(checkInfo)) {
                            LogUtil.e(TAG, "*****************Sync Fail!!!   add ERROR!  commitResult localId must be non-null.");
                            clearCloudMaxVersionCacheAndModuleSp();
                            reportSyncProgressFail(90201, "add ERROR! commitResult error: " + checkInfo);
                            return;
                        }
                        int afterCount = 0;
                        try {
                            afterCount = dataHandler.getLocalCount();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        String msg = "add optCount:" + optCount + " ,beforeCount:" + finalBeforeCount + " ,afterCount:" + afterCount;
                        LogToFileUtil.write(msg);
                        LogUtil.i(TAG, msg);
                        if (optCount != afterCount - finalBeforeCount) {
                            SyncController.getInstance().doTraceReportData(mModuleId, "add", "1", msg);
                        }
                        outputCommitResult(commitResultList);
                        appendLocalFileBasicInfo(commitResultList);
                        // Writes the new local ids back into mAddCacheList, so the cache stored at
                        // the end maps each added guid to its inserted item.
                        completeCloudCacheLocalIdWhenAdd(mAddCacheList, commitResultList);
                        batchHandleUpdateList(addContentList, updateContentList, dataClassIndex);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        LogUtil.e(TAG, "*****************Sync Fail!!!   add ERROR! , errorCode: " + errorCode + " , errorMsg: " + errorMsg);
                        clearCloudMaxVersionCacheAndModuleSp();
                        if (errorCode == 90222) {
                            doDedupForAddCalendarAccountFail(dataHandler, errorMsg);
                        } else {
                            reportSyncProgressFail(90201, "batch add local data fail, errorCode: " + errorCode + " , errorMsg: " + errorMsg);
                        }
                    }
                });
            } else {
                batchHandleUpdateList(addContentList, updateContentList, dataClassIndex);
            }
        } else {
            batchHandleUpdateList(addContentList, updateContentList, dataClassIndex);
        }
    }

    /**
     * Handles handler error 90222. It reads a "delGuids" array from errorMsg as JSON, rereads
     * local compare info with hashes, runs local dedup when configured, and asks the server to
     * deduplicate those guids. It then reports 90201 and passes the server result to
     * doServerDeduplicateCallback with type 3. A message that is not valid JSON leaves the guid
     * list empty but does not stop the flow; a null handler ends here.
     */
    private void doDedupForAddCalendarAccountFail(IDataHandler dataHandler, String errorMsg) {
        LogUtil.w(TAG, "#doDedupForAddCalendarAccountFail");
        final ArrayList<Long> delGuids = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(errorMsg);
            JSONArray array = json.optJSONArray("delGuids");
            if (array != null) {
                for (int index = 0; index < array.length(); index++) {
                    delGuids.add(array.getLong(index));
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "parse errorMsg fail.", e);
        }
        if (dataHandler == null) {
            return;
        }

        SyncController.getInstance().doTraceReportData(mModuleId, "add", "1", errorMsg);
        dataHandler.getLocalCompareInfoList(new IDataOperationCallback<LocalCompareInfo>() {
            @Override
            public void onResult(List<LocalCompareInfo> dataList) {
                if (CollectionUtils.isEmpty(dataList)) {
                    LogUtil.w(TAG, "doDedupForAddCalendarAccountFail, dataList is null!!!");
                }

                // guidFromLocal重复则去重
                if (!CollectionUtils.isEmpty(dataList) && SyncSdk.getInstance().getConfig(mModuleId).isSupportCheckLocalRepeat()) {
                    // checkLocalRepeatAndDedup returns true when duplicates were found; the local
                    // count is then recorded as it is on the first dedup path.
                    boolean isNoRepeat = !checkLocalRepeatAndDedup(dataList);
                    if (!isNoRepeat) {
                        LogUtil.e(TAG, "*****************Sync Fail!!!   doDedupForAddCalendarAccountFail#getLocalCompareInfoList repeat!!!");
                        setCurrSpLocalCountWhenDeduplicate(mModuleId);
                    }
                }

                notifyServerDeduplicate(delGuids, new IDataResultCallback<Boolean>() {

                    @Override
                    public void onResult(Boolean result, int code, String msg) {
                        reportSyncProgressFail(90201, "doDedupForAddCalendarAccountFail, batch add local data fail, errorCode: 90222 , errorMsg: " + errorMsg + ", " + msg);
                        IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
                        if (dataHandler == null) {
                            LogUtil.w(TAG, "no dataHandler, moduleId: " + mModuleId);
                            return;
                        }
                        dataHandler.doServerDeduplicateCallback(3, result, code, msg);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "doDedupForAddCalendarAccountFail#getLocalCompareInfoList onFail, errorCode: " + errorCode + " , errorMsg: " + errorMsg);
                // Local compare info could not be read, so local dedup is skipped; the server is
                // still notified and the failure is reported the same way.
                notifyServerDeduplicate(delGuids, new IDataResultCallback<Boolean>() {

                    @Override
                    public void onResult(Boolean result, int code, String msg) {
                        reportSyncProgressFail(90201, "doDedupForAddCalendarAccountFail, batch add local data fail, errorCode: 90222 , errorMsg: " + errorMsg + ", " + msg);
                        IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
                        if (dataHandler == null) {
                            LogUtil.w(TAG, "no dataHandler, moduleId: " + mModuleId);
                            return;
                        }
                        dataHandler.doServerDeduplicateCallback(3, result, code, msg);
                    }
                });
            }
        }, true);
    }

    /**
     * Updates the batch content of the data class at dataClassIndex, then advances to the next
     * class through batchHandleAddList. Any change in local count is sent as a trace report, and a
     * handler failure or an illegal commit result clears the stored version and reports 90202.
     */
    private void batchHandleUpdateList(final List<DataContent> addContentList, final List<DataContent> updateContentList, int dataClassIndex) {
        final IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
        if (dataHandler == null) {
            throw new RuntimeException("no dataHandler, moduleId: " + mModuleId);
        }
        int dataClass = SyncSdk.getInstance().getConfig(mModuleId).getDataClasses()[dataClassIndex];
        if (!CollectionUtils.isEmpty(updateContentList)) {
            final List<DataContent> tempContentList = new ArrayList<>();
            for (DataContent content : updateContentList) {
                if (content.getDataClass() == dataClass) {
                    tempContentList.add(content);
                }
            }

            if (!CollectionUtils.isEmpty(tempContentList)) {
                LogUtil.i(TAG, "batchHandleUpdateList tempContentList: " + CollectionUtils.getSize(tempContentList));
                int beforeCount = 0;
                try {
                    beforeCount = dataHandler.getLocalCount();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                final int optCount = CollectionUtils.getSize(tempContentList);
                final int finalBeforeCount = beforeCount;
                update(dataHandler, tempContentList, new DataOperationCallback<CommitResult>() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        LogUtil.e(TAG, "*****************Sync Fail!!!   update ERROR! , errorCode: " + errorCode + " , errorMsg: " + errorMsg);
                        clearCloudMaxVersionCacheAndModuleSp();
                        reportSyncProgressFail(90202, "batch update local data fail, errorCode: " + errorCode + " , errorMsg: " + errorMsg);
                    }

                    @Override
                    public void onSuc(List<CommitResult> commitResultList) {
                        LogUtil.i(TAG, "batchHandleUpdateList success: " + (CollectionUtils.isEmpty(commitResultList) ? 0 : commitResultList.size()));
                        String checkInfo = checkCommitResultIllegal(commitResultList, tempContentList);
                        if (!TextUtils.isEmpty(checkInfo)) {
                            LogUtil.e(TAG, "*****************Sync Fail!!!   update ERROR!  commitResult localId must be non-null.");
                            clearCloudMaxVersionCacheAndModuleSp();
                            reportSyncProgressFail(90202, "update ERROR! commitResult error: " + checkInfo);
                            return;
                        }

                        int afterCount = 0;
                        try {
                            afterCount = dataHandler.getLocalCount();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        String msg = "update optCount:" + optCount + " ,beforeCount:" + finalBeforeCount + " ,afterCount:" + afterCount;
                        LogToFileUtil.write(msg);
                        LogUtil.i(TAG, msg);
                        if (afterCount - finalBeforeCount != 0) {
                            SyncController.getInstance().doTraceReportData(mModuleId, "update", "1", msg);
                        }
                        outputCommitResult(commitResultList);
                        appendLocalFileBasicInfo(commitResultList);
                        batchHandleAddList(addContentList, updateContentList, dataClassIndex + 1);
                    }
                });

            } else {
                batchHandleAddList(addContentList, updateContentList, dataClassIndex + 1);
            }
        } else {
            batchHandleAddList(addContentList, updateContentList, dataClassIndex + 1);
        }
    }

    /**
     * Used on the first sync of a content-hash module. It clears the cached rows and version of
     * the module; a delete error is only logged. It then clears every cloud entry's local id and
     * matches each non-delete entry to a local item by guidFromLocal or content hash. For example,
     * two cloud entries with the same hash and one local item: the first entry takes its local id
     * and the second stays null, so it becomes an add.
     */
    private void doMatchAndRemoveToCreateCache(List<LocalCompareInfo> localCompareInfoList, List<CacheData> cacheFromCloud) {
        if (!SyncSdk.getInstance().getConfig(mModuleId).isNeedContentHash()) {
            return;
        }
        try {
            LogUtil.i(TAG, "doMatchAndRemoveToCreateCache clear local cache");
            SyncSdkDataBaseProvider.deleteCloudMaxVersionCache(SyncSdk.getInstance().getContext(), mModuleId);
            SyncSdkDataBaseProvider.deleteDataCache(SyncSdk.getInstance().getContext(), mModuleId);
        } catch (Exception e) {
            LogUtil.e(TAG, "*****************Sync Fail!!!   delete all cache exception! ", e);
        }
        if (CollectionUtils.isEmpty(cacheFromCloud)) {
            return;
        }

        List<LocalCompareInfo> tempLocalCompareInfoList = null;
        if (CollectionUtils.isEmpty(localCompareInfoList)) {
            tempLocalCompareInfoList = null;
        } else {
            // Works on a shallow copy so that matched items can be removed while the caller's list
            // stays complete for classification. The cast requires the list to be an ArrayList.
            tempLocalCompareInfoList = (List<LocalCompareInfo>) ((ArrayList) localCompareInfoList).clone();
        }

        int foundCount = 0;
        for (CacheData cloudCache : cacheFromCloud) {
            cloudCache.setLocalId(null);
            // deleted entries are not matched against local data
            if (cloudCache.getOperationType() == 3) {
                continue;
            }
            // Passes no cache list, so any equal content hash qualifies; each matched item is
            // removed from the copy so it cannot be matched twice.
            LocalCompareInfo matchCompareInfo = findLocalDataByContentHashOrGuidFromLocal(cloudCache, tempLocalCompareInfoList, null);
            if (matchCompareInfo != null) {
                cloudCache.setLocalId(matchCompareInfo.getLocalId());
                tempLocalCompareInfoList.remove(matchCompareInfo);
                foundCount++;
            }
        }
        String logMsg = "doMatchAndRemoveToCreateCache foundCount:" + foundCount;
        LogToFileUtil.write(logMsg);
        LogUtil.i(TAG, logMsg);
    }

    /**
     * Maps cloud entries to local ids for content-hash modules in up to three passes. The first
     * pass, with the local repeat check on, matches a local item whose guidFromLocal equals the
     * cloud guid. The second uses the cached guid-to-local-id rows. The third matches what is left
     * by guidFromLocal or content hash against local items not still held by a leftover cache row.
     * On first sync, the cache rows whose guid is not in the cloud list are then deleted.
     */
    private void replaceLocalIdByGuidOrContentHash(List<LocalCompareInfo> localCompareInfoList, List<CacheData> cacheFromCloud) {
        if (CollectionUtils.isEmpty(cacheFromCloud)) {
            return;
        }

        List<CacheData> localCacheList = null;
        try {
            localCacheList = SyncSdkDataBaseProvider.queryAllCacheWithoutDelete(SyncSdk.getInstance().getContext(), mModuleId);
        } catch (Exception e) {
            LogUtil.e(TAG, "*****************Sync Fail!!!   queryAllCacheWithoutDelete exception ", e);
            // Sets the flag because this method returns void; the caller checks it and stops after
            // the failure is reported as 90306.
            mLocalStepFailed = true;
            reportSyncProgressFail(90306, "query all cache exception, " + e.getMessage());
            return;
        }

        if (SyncSdk.getInstance().isDebug()) {
            for (CacheData data : localCacheList) {
                LogUtil.d(TAG, "localCache  guid: " + data.getGuid() + "     localId: " + data.getLocalId() + "     localVersion: " + data.getLocalVersion() + "     contentHash: " + data.getContentHash());
            }
            LogUtil.d(TAG, "\n");
        }

        String logMsg = "replaceLocalIdByGuidOrContentHash localCacheList size: " + CollectionUtils.getSize(localCacheList);
        LogToFileUtil.write(logMsg);
        LogUtil.i(TAG, logMsg);

        List<LocalCompareInfo> tempLocalCompareInfoList = null;
        if (CollectionUtils.isEmpty(localCompareInfoList)) {
            tempLocalCompareInfoList = null;
        } else {
            tempLocalCompareInfoList = (List<LocalCompareInfo>) ((ArrayList) localCompareInfoList).clone();
        }

        List<CacheData> oldCloudCacheList = new ArrayList<>();
        List<CacheData> newCloudCacheList = new ArrayList<>();
        if (SyncSdk.getInstance().getConfig(mModuleId).isSupportCheckLocalRepeat()) {
            for (CacheData cloudCache : cacheFromCloud) {
                // Each cloud entry starts with no local id, so only a match found here or in a
                // later pass assigns one.
                cloudCache.setLocalId(null);
                LocalCompareInfo matchLocalCompareInfo = findLocalCompareInfoFromGuid(cloudCache.getGuid(), tempLocalCompareInfoList);
                if (matchLocalCompareInfo != null) {
                    cloudCache.setLocalId(matchLocalCompareInfo.getLocalId());
                    tempLocalCompareInfoList.remove(matchLocalCompareInfo);
                    // The local item is taken from the compare copy and its cache row from the
                    // cache list, so neither is reused by a later pass.
                    removeLocalCacheByGuid(cloudCache.getGuid(), localCacheList);
                } else {
                    newCloudCacheList.add(cloudCache);
                }
            }
        } else {
            // Without the local repeat check, the guidFromLocal pass is skipped and every entry
            // goes to the cache-based pass.
            newCloudCacheList.addAll(cacheFromCloud);
        }

        for (CacheData cloudCache : newCloudCacheList) {
            cloudCache.setLocalId(null);
            CacheData matchCache = findLocalCacheFromGuid(cloudCache.getGuid(), localCacheList);
            if (matchCache != null) {
                cloudCache.setLocalId(matchCache.getLocalId());
                // The matched cache row is removed so that localCacheList ends up holding only
                // rows with no cloud counterpart; the local item with that local id leaves the
                // compare copy.
                localCacheList.remove(matchCache);
                removeLocalCompareInfoByLocalId(matchCache.getLocalId(), tempLocalCompareInfoList);
            } else {
                oldCloudCacheList.add(cloudCache);
            }
        }

        if (!oldCloudCacheList.isEmpty()) {
            for (CacheData cloudCache : oldCloudCacheList) {
                // Passing the leftover cache rows stops a content-hash match from taking a local
                // item that still has a cache row tied to another guid.
                LocalCompareInfo matchCompareInfo = findLocalDataByContentHashOrGuidFromLocal(cloudCache, tempLocalCompareInfoList, localCacheList);
                if (matchCompareInfo != null) {
                    cloudCache.setLocalId(matchCompareInfo.getLocalId());
                    tempLocalCompareInfoList.remove(matchCompareInfo);
                }
            }
        }

        // After mapping, the rows left in localCacheList have a guid that is absent from the cloud
        // list, and on a first sync these rows are deleted.
        if (mOpenSwitchTag && SyncSdk.getInstance().getConfig(mModuleId).isSupportFirstSyncWhenOpenSwitch()
                || mLocalCloudMaxVersion == 0L) {
            if (!CollectionUtils.isEmpty(localCacheList)) {
                if (SyncSdk.getInstance().isDebug()) {
                    LogUtil.e(TAG, "\n---------left cache that not exist in CLOUD---------\n");
                    for (CacheData data : localCacheList) {
                        LogUtil.e(TAG, "guid:  " + data.getGuid() + "      cloudVersion:  " + data.getCloudVersion() + "      lid:  " + data.getLocalId());
                    }
                    LogUtil.e(TAG, "---------print  end---------\n");
                }
                String logMsgTemp = "delete local left cache when guid not exist in CLOUD !!!! list size: " + localCacheList.size();
                LogToFileUtil.write(logMsgTemp);
                LogUtil.w(TAG, logMsgTemp);
                try {
                    SyncSdkDataBaseProvider.batchDeleteCacheTable(SyncSdk.getInstance().getContext(), mModuleId, localCacheList);
                } catch (Exception e) {
                    LogUtil.e(TAG, "*****************Sync Fail!!!   delete local left cache exception ", e);
                    // On a delete failure the cache, data version and module preferences are
                    // cleared, the flag is set, and 90221 is reported.
                    clearCacheAndDataVersionAndModuleSp("open switch sync, batch del cache ex:" + e.getMessage());
                    mLocalStepFailed = true;
                    reportSyncProgressFail(90221, "delete left cache exception, " + e.getMessage());
                    return;
                }

                SyncController.getInstance().doTraceReportData(mModuleId, "clear_cache", "1", "open switch sync, batch del cache:" + localCacheList.size());
            }
        }
    }

    /**
     * Removes the first cache row with this guid and returns at once, so the for-each loop never
     * continues over a list it has just changed.
     */
    private void removeLocalCacheByGuid(long guid, List<CacheData> localCacheList) {
        if (CollectionUtils.isEmpty(localCacheList)) {
            return;
        }

        for (CacheData cache : localCacheList) {
            if (guid == cache.getGuid()) {
                localCacheList.remove(cache);
                return;
            }
        }
    }

    /**
     * Finds the first compare info with this local id and removes it. compareInfo is reset to null
     * after each non-matching step, so when nothing matches, remove(null) leaves the list
     * unchanged.
     */
    private void removeLocalCompareInfoByLocalId(String localId, List<LocalCompareInfo> localCompareInfoList) {
        if (TextUtils.isEmpty(localId) || CollectionUtils.isEmpty(localCompareInfoList)) {
            return;
        }

        LocalCompareInfo compareInfo = null;
        Iterator iterator = localCompareInfoList.iterator();
        while (iterator.hasNext()) {
            compareInfo = (LocalCompareInfo) iterator.next();
            if (StringUtil.equals(localId, compareInfo.getLocalId())) {
                break;
            }
            compareInfo = null;
        }

        localCompareInfoList.remove(compareInfo);
    }

    /**
     * Returns the first local item, in list order, that shares the cloud guid as a positive
     * guidFromLocal or has the same content hash. An entry with an empty content hash gets no
     * match, even by guid. When oldLocalCacheList is non-empty, a hash match counts only if that
     * item has no cache row left in it.
     */
    private LocalCompareInfo findLocalDataByContentHashOrGuidFromLocal(CacheData cloudCache, List<LocalCompareInfo> oldLocalCompareInfoList, List<CacheData> oldLocalCacheList) {
        if (cloudCache == null
                || TextUtils.isEmpty(cloudCache.getContentHash())
                || CollectionUtils.isEmpty(oldLocalCompareInfoList)) {
            return null;
        }

        for (LocalCompareInfo compareInfo : oldLocalCompareInfoList) {
            // guidFromLocal相同则比较成功
            if (compareInfo.getGuidFromLocal() > 0 && compareInfo.getGuidFromLocal() == cloudCache.getGuid()) {
                return compareInfo;
            }
            // contentHash相同且oldLocalCacheList中不包含本条数据
            if (StringUtil.equals(cloudCache.getContentHash(), compareInfo.getContentHash())
                    && (CollectionUtils.isEmpty(oldLocalCacheList)
                    || findLocalCacheFromLocalId(String.valueOf(compareInfo.getLocalId()), oldLocalCacheList) == null)) {
                return compareInfo;
            }
        }
        return null;
    }

    /**
     * Returns the first compare info whose guidFromLocal equals the guid, or null for a null or
     * empty list.
     */
    private LocalCompareInfo findLocalCompareInfoFromGuid(long guid, List<LocalCompareInfo> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }

        for (LocalCompareInfo dataInfo : list) {
            if (dataInfo.getGuidFromLocal() == guid) {
                return dataInfo;
            }
        }
        return null;
    }

    /**
     * Returns the first cache row with the given guid, or null for a null or empty list.
     */
    private CacheData findLocalCacheFromGuid(long guid, List<CacheData> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        for (CacheData cache : list) {
            if (cache.getGuid() == guid) {
                return cache;
            }
        }
        return null;
    }

    /**
     * Returns the first cache row whose local id equals the given one, or null for a null or empty
     * list.
     */
    private CacheData findLocalCacheFromLocalId(String localId, List<CacheData> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }

        for (CacheData cache : list) {
            if (StringUtil.equals(cache.getLocalId(), localId)) {
                return cache;
            }
        }
        return null;
    }

    /**
     * Returns the first compare info with this local id. A null or empty local id never matches,
     * so cloud entries without a mapped local id are classified as adds.
     */
    private LocalCompareInfo findLocalDataFromLocalId(String localId, List<LocalCompareInfo> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }

        if (TextUtils.isEmpty(localId)) {
            return null;
        }

        for (LocalCompareInfo dataInfo : list) {
            if (StringUtil.equals(localId, dataInfo.getLocalId())) {
                return dataInfo;
            }
        }
        return null;
    }

    /**
     * Finds the model with the entry's guid and copies the entry's local id and conflict flag onto
     * both its cache and content before returning it. The search stops with null at the first
     * model missing its cache or content, and the callers report that null as 90208.
     */
    private CompleteDataModel findCompleteDataModelByGuid(CacheData cache, List<CompleteDataModel> completeDataModelList) {
        if (CollectionUtils.isEmpty(completeDataModelList) || cache == null) {
            return null;
        }

        for (CompleteDataModel completeDataModel : completeDataModelList) {
            CacheData cacheFromCloud = completeDataModel.getCache();
            DataContent content = completeDataModel.getContent();
            if (cacheFromCloud == null || content == null) {
                LogUtil.e(TAG, "findCompleteDataModelByGuid cache or content is null!! ERROR !!!");
                return null;
            }
            if (cache.getGuid() == cacheFromCloud.getGuid()) {
                cacheFromCloud.setLocalId(cache.getLocalId());
                cacheFromCloud.setUpdateConflict(cache.isUpdateConflict());
                content.setLocalId(cache.getLocalId());
                content.setUpdateConflict(cache.isUpdateConflict());
                return completeDataModel;
            }
        }
        return null;
    }

    private void outputCommitResult(List<CommitResult> commitResultList) {
    }

    /**
     * Finishes the pass by writing the cloud entries, now carrying mapped local ids and file
     * infos, together with the cloud version. Anything thrown is reported as 90207 instead of
     * moving on.
     */
    private void handleCacheList() {
        try {
            updateLocalCache(mCacheFromCloud, mCloudMaxVersionFromCloud);
        } catch (Throwable e) {
            LogUtil.e(TAG, "*****************Sync Fail!!!   update cache ERROR! ", e);
            reportSyncProgressFail(90207, "update local cache fail, " + e.getMessage());
            return;
        }

        next();
    }

    /**
     * For modules with file attachments, it attaches each commit result's file infos to the cloud
     * entry with the same guid, so they are stored with the cache. Results without file infos are
     * skipped, and nothing happens when either list is empty.
     */
    private void appendLocalFileBasicInfo(List<CommitResult> commitResultList) {
        if (SyncSdk.getInstance().getConfig(mModuleId).getHasFileAttachment() <= 0) {
            return;
        }
        if (CollectionUtils.isEmpty(commitResultList) || CollectionUtils.isEmpty(mCacheFromCloud)) {
            return;
        }
        int size = commitResultList.size();
        for (int index = 0; index < size; index++) {
            CommitResult result = commitResultList.get(index);
            long localGuid = result.getGuid();
            List<FileInfo> fileInfos = result.getFileInfos();
            if (CollectionUtils.isEmpty(fileInfos)) {
                continue;
            }
            for (CacheData cache : mCacheFromCloud) {
                if (localGuid == cache.getGuid()) {
                    appendInfoToFileInfoList(fileInfos);
                    cache.setFileBasicInfos(fileInfos);
                }
            }
        }
    }

    /**
     * Copies each file's path into its extra-info field before the list is stored on the cache
     * entry.
     */
    private void appendInfoToFileInfoList(List<FileInfo> fileInfoList) {
        if (CollectionUtils.isEmpty(fileInfoList)) {
            return;
        }
        for (FileInfo fileInfo : fileInfoList) {
            fileInfo.setFileExtraInfo(fileInfo.getFilePath());
        }
    }

    @Override
    public void downloadFileFromCloud(int moduleId, String fileId, String fileName, String filePath, final IFileCallback fileCallBack, boolean needIpCheck) {
        if (fileCallBack == null) {
            throw new RuntimeException("downloadFileFromCloud fileCallback is null");
        }

        LogToFileUtil.write("downloadFileFromCloud, file:" + filePath + " ,fileId:" + fileId);
        FileInfo fileInfo = getFileInfo(fileId, fileName, filePath);
        try {
            if (needIpCheck) {
                FileTransferSdkProxy.downloadFile(fileInfo, new IFileCallback() {
                    @Override
                    public void onFail(String fileSourcePath, String filePath, int errorCode, String errorMsg) {
                        fileCallBack.onFail(fileSourcePath, filePath, errorCode, errorMsg);
                        reportSyncProgressFail(errorCode, errorMsg);
                    }

                    @Override
                    public void onStart(String fileSourcePath, String filePath, long totalBytes) {
                        fileCallBack.onStart(fileSourcePath, filePath, totalBytes);
                    }

                    @Override
                    public void onSuccess(FileInfo fileInfo) {
                        fileCallBack.onSuccess(fileInfo);
                    }
                });
            } else {
                realDownloadFileFromCloudByBBKCloud(moduleId, fileInfo, fileCallBack);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "*****************Sync Fail!!!   downloadFileFromCloud ERROR! ", e);
            fileCallBack.onFail(fileInfo.getFileName(), fileInfo.getFilePath(), 90218, "downloadFileFromCloud exception " + e.getMessage());
            reportSyncProgressFail(90218, "downloadFileFromCloud exception, " + e.getMessage());
        }
    }

    /**
     * Builds the request from the current account uuid and the module's configured biz tag,
     * source, request source and category; filePath is used as both the source and the target
     * path.
     */
    private FileInfo getFileInfo(String fileId, String fileName, String filePath) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setUuid(SyncController.getInstance().getAccountUuid());
        fileInfo.setBizTag(SyncSdk.getInstance().getConfig(mModuleId).getBizTag());
        fileInfo.setSource(SyncSdk.getInstance().getConfig(mModuleId).getSource());
        fileInfo.setFileSourcePath(filePath);
        fileInfo.setFilePath(filePath);
        fileInfo.setRequestFrom(SyncSdk.getInstance().getConfig(mModuleId).getRequestFrom());
        fileInfo.setFileName(fileName);
        fileInfo.setFileId(fileId);
        fileInfo.setCategory(SyncSdk.getInstance().getConfig(mModuleId).getCategory());
        return fileInfo;
    }

    /**
     * Accepts a successful reply only when it has the current account uuid and the requested file
     * id; otherwise the failure is reported as 90107 or 90402. On those mismatches the callback
     * receives the service's own errCode and errMsg. On success the callback gets the FileInfo
     * that was built for the request, not the one the service returned.
     */
    private void realDownloadFileFromCloudByBBKCloud(int moduleId, final FileInfo fileInfoToDownload, final IFileCallback fileCallBack) {
        MultiFunctionService.getInstance().getSyncCloudService().getFileFromCloud(moduleId, fileInfoToDownload, SyncController.getInstance().getAccountUuid(), new SdkCallBack<FileInfo>() {
            @Override
            public void onResult(FileInfo data, int errCode, String errMsg) {
                LogToFileUtil.write("realUploadFileToCloud result:" + errCode + " , " + errMsg + " , " + (data == null ? null : data.getFileId()));
                LogUtil.d(TAG, "downloadFileFromCloud data: " + data);
                if (errCode == 0 && data != null) {
                    String cloudUuid = data.getUuid();
                    if (!StringUtil.equals(SyncController.getInstance().getAccountUuid(), cloudUuid)) {
                        fileCallBack.onFail(fileInfoToDownload.getFileName(), fileInfoToDownload.getFilePath(), errCode, errMsg);
                        reportSyncProgressFail(90107, "downloadfile but uuid invalid");
                        return;
                    }

                    if (!StringUtil.equals(data.getFileId(), fileInfoToDownload.getFileId())) {
                        fileCallBack.onFail(fileInfoToDownload.getFileName(), fileInfoToDownload.getFilePath(), errCode, errMsg);
                        reportSyncProgressFail(90402, "downloadfile but fileId not equal");
                        return;
                    }
                    fileCallBack.onSuccess(fileInfoToDownload);
                } else {
                    LogUtil.e(TAG, "downloadFileFromCloud errorCode: " + errCode + " , errorMsg: " + errMsg);
                    fileCallBack.onFail(fileInfoToDownload.getFileName(), fileInfoToDownload.getFilePath(), errCode, errMsg);
                    reportSyncProgressFail(errCode, errMsg);
                }
            }
        });
    }

    /**
     * For content-hash modules, it gives each added cache entry the local id the handler returned
     * for its guid. An empty id becomes null and is logged as a failed insert. Matched results are
     * removed from commitResultList, which shortens later searches; this is why it runs after
     * appendLocalFileBasicInfo.
     */
    private void completeCloudCacheLocalIdWhenAdd(List<CacheData> addCacheList, List<CommitResult> commitResultList) {
        if (!SyncSdk.getInstance().getConfig(mModuleId).isNeedContentHash()) {
            return;
        }
        if (!CollectionUtils.isEmpty(addCacheList) && !CollectionUtils.isEmpty(commitResultList)) {
            for (CacheData cache : addCacheList) {
                CommitResult commitResult = findCommitResultByGuid(cache.getGuid(), commitResultList);
                if (commitResult != null) {
                    if (!TextUtils.isEmpty(commitResult.getLocalId())) {
                        cache.setLocalId(commitResult.getLocalId());
                    } else {
                        cache.setLocalId(null);
                        String logMsg = "local insert fail! guid:" + cache.getGuid();
                        LogUtil.e(TAG, logMsg);
                        LogToFileUtil.write(logMsg);
                    }
                    commitResultList.remove(commitResult);
                }
            }
        }
    }

    /**
     * Returns the first commit result with the given guid, or null for a null or empty list.
     */
    private CommitResult findCommitResultByGuid(long guid, List<CommitResult> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }

        for (CommitResult result : list) {
            if (guid == result.getGuid()) {
                return result;
            }
        }
        return null;
    }
}
