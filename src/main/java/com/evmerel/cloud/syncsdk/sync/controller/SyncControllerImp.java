/*
 * Runs per-module cloud sync for the SDK: modules register data handlers, and each sync request is
 * merged into one ControllerTask per module id. A request flows through beginSync, addSyncTask and
 * addControllerTask, and only a request that finds the module's task idle binds the remote sync
 * service through the task's own bind listener. callTaskStart, realDoSyncProcess and the three
 * report methods then act on that task by module id, sending success, progress or failure with
 * local and cache counts to the bound cloud service. The switch, net type, trace and dedup
 * requests each bind the same service with an inline listener that records the account uuid and
 * forwards the outcome. The account uuid is shared state written by those listeners and reset by
 * clearCacheAndDataVersion.
 */
package com.evmerel.cloud.syncsdk.sync.controller;

import androidx.annotation.NonNull;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.client.MultiFunctionService;
import com.evmerel.cloud.syncsdk.database.SyncSdkDataBaseProvider;
import com.evmerel.cloud.syncsdk.interf.IBindServiceListener;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.IDataResultCallback;
import com.evmerel.cloud.syncsdk.interf.IFileCallback;
import com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncServiceListener;
import com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback;
import com.evmerel.cloud.syncsdk.interf.SdkCallBack;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;
import com.evmerel.cloud.syncsdk.model.transform.ReportSyncProgressModel;
import com.evmerel.cloud.syncsdk.util.BatchOperateCloudDataHelper;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.PackageManagerUtil;
import com.evmerel.cloud.syncsdk.util.SwitchStatusUitl;
import com.evmerel.cloud.syncsdk.util.filelog.LogToFileUtil;
import com.evmerel.cloud.syncsdk.util.sp.SdkSp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncControllerImp {

    private static final String TAG = "SyncControllerImp";
    /**
     * Registered data handlers keyed by module id; addDataHandlers keeps the first handler for an
     * id, so a later registration with the same id never replaces it.
     */
    private Map<Integer, IDataHandler> mDataHandlerMap = new HashMap<>();
    /**
     * Holds one ControllerTask per module id despite the name; a task is created on the module's
     * first sync request and reused afterwards, so later callers join it. The synchronized methods
     * and getControllerTask all lock this object when they touch it.
     */
    private Map<Integer, ControllerTask> mControllerTaskList = new HashMap<>();
    /**
     * Listener for the service-created event; this class only stores and returns it.
     */
    private ISyncServiceListener mSyncServiceListener;
    /**
     * Account uuid from the most recent successful bind of an inline listener;
     * clearCacheAndDataVersion sets it back to null.
     */
    private String mUuid;

    /**
     * Returns whether the module's task was already running, which addSyncTask uses to skip a
     * second bind. Both branches add the caller to the task's upper callbacks and overwrite the
     * sync source with this request's value. Being synchronized, two concurrent first requests for
     * one module cannot create two tasks.
     */
    public synchronized boolean addControllerTask(ISyncCallback upperSyncCallback, int syncSource, boolean onlyCheck) {
        ControllerTask task;
        int moduleId = upperSyncCallback.getModuleId();
        int syncType = upperSyncCallback.getSyncType();
        // The sync type is taken only when the task is created; a later request with a different
        // sync type keeps the original one.
        if (!mControllerTaskList.containsKey(moduleId)) {
            task = new ControllerTask(moduleId, syncType);
            task.addUpperCallback(upperSyncCallback);
            task.setSyncSource(syncSource);
            mControllerTaskList.put(moduleId, task);
        } else {
            task = mControllerTaskList.get(moduleId);
            task.addUpperCallback(upperSyncCallback);
            task.setSyncSource(syncSource);
        }

        // 和正在运行的任务的onlyCheck做AND运算，只要有一个是false，判断为false
        if (!task.getRuningStatus()) {
            // An idle task takes the new flag as is, so a stale true from a finished run is
            // replaced by this request's value.
            task.setOnlyCheckIsLocalChange(onlyCheck);
        } else {
            // While running, flags are ANDed: a running true plus a new false gives false, and
            // false stays false whatever later requests pass, so a check-only request never
            // narrows a full sync already asked for.
            task.setOnlyCheckIsLocalChange(task.isOnlyCheckIsLocalChange() && onlyCheck);
        }

        return task.getRuningStatus();
    }

    /**
     * Every request is registered with the task, but only the one that finds the task idle goes on
     * to bind the service; a request arriving during a run just waits on the shared task through
     * its callback.
     */
    private void addSyncTask(int moduleId, @NonNull ISyncCallback upperSyncCallback, int syncSource, boolean onlyCheck) {
        LogUtil.i(TAG, "--------------------  beginSync by  module: " + moduleId
                + "  syncSource: " + syncSource + " ---------------------");
        boolean isExecuting = addControllerTask(upperSyncCallback, syncSource, onlyCheck);
        if (isExecuting) {
            LogUtil.e(TAG, "beginSync  sync process is running!");
            return;
        }
        bindBBKCloudService(upperSyncCallback, moduleId);
    }

    /**
     * A null or empty array does nothing. Each handler is checked on its own, so one bad entry
     * does not stop the rest of the array from being registered.
     */
    public void addDataHandlers(IDataHandler... iDataHandlers) {
        if (iDataHandlers == null || iDataHandlers.length <= 0) {
            return;
        }
        for (int i = 0; i < iDataHandlers.length; i++) {
            IDataHandler iDataHandler = iDataHandlers[i];
            int moduleId = iDataHandler.getModuleId();
            // Ids of zero or below and ids already present are logged and skipped; registering
            // module 5 twice keeps the first handler.
            if (moduleId <= 0 || mDataHandlerMap.containsKey(moduleId)) {
                LogUtil.e(TAG, "register dataHandler error!! moduleId:" + moduleId);
                continue;
            }
            mDataHandlerMap.put(moduleId, iDataHandler);
        }
    }

    /**
     * An id of zero or below throws RuntimeException rather than using the callback. An
     * unsupported module gets onFail with 90101 before any task exists, so nothing is left in the
     * task map.
     */
    public void beginSync(@NonNull ISyncCallback upperSyncCallback, int syncSource, boolean onlyCheck) {
        int moduleId = upperSyncCallback.getModuleId();
        if (moduleId <= 0) {
            throw new RuntimeException("moduleId is invalid!!!");
        }
        // 不支持同步
        boolean isSupport = SyncSdk.getInstance().isSupportSync(moduleId);
        if (!isSupport) {
            LogUtil.e(TAG, "BBKCloud is not Support Sync!!!");
            upperSyncCallback.onFail(90101, "BBKCloud is not support sync");
            return;
        }
        addSyncTask(moduleId, upperSyncCallback, syncSource, onlyCheck);
    }

    /**
     * Binds the remote sync service with the listener owned by the module's task, so the bind
     * outcome reaches that task. A null callback, a missing task or a missing listener is only
     * logged and no bind happens.
     */
    private void bindBBKCloudService(ISyncCallback syncCallback, int moduleId) {
        if (syncCallback == null) {
            LogUtil.e(TAG, "syncCallback is null!!! fail!!!");
            return;
        }
        ControllerTask controllerTask = getControllerTask(moduleId);
        if (controllerTask == null) {
            LogUtil.e(TAG, "bindBBKCloudService but no Task!!! fail!!!");
            return;
        }
        SyncBindServiceListener syncBindServiceListener = controllerTask.getSyncBindServiceListener();
        if (syncBindServiceListener == null) {
            LogUtil.e(TAG, "SyncBindServiceListener is null!!! fail!!!");
            return;
        }
        // Every bind in this class targets this same package and service class.
        MultiFunctionService.getInstance().bindService(SyncSdk.getInstance().getContext(),
                "com.evmerel.cloud", "com.evmerel.cloud.syncsdk.cloudService.SdkSyncService", syncBindServiceListener);
    }

    /**
     * Scans the task map for the module id and starts that task only.
     */
    protected void callTaskStart(int moduleId) {
        for (Map.Entry<Integer, ControllerTask> entry : mControllerTaskList.entrySet()) {
            int taskModuleId = entry.getKey();
            if (moduleId == taskModuleId) {
                ControllerTask controllerTask = entry.getValue();
                try {
                    LogUtil.i(TAG, "-----------moduleId: " + taskModuleId + " is start Sync!!!!----------");
                    controllerTask.startSync();
                } catch (Exception e) {
                    // An exception from startSync is not rethrown; it becomes a failure report
                    // with 90111 and the exception message, sent through the cloud service.
                    LogUtil.e(TAG, "task startSync exception, ", e);
                    reportSyncProgressFail(moduleId, 90111, "task start sync exception, " + e.getMessage());
                }
                // Stops after the first match; keys are unique, so at most one task starts. With
                // no match the loop ends and the miss is only logged.
                return;
            }
        }

        LogUtil.e(TAG, "callTaskStart but no Task!!! moduleId: " + moduleId);
    }

    /**
     * Applies one error to every task in the map, whatever its module.
     */
    protected void callAllTaskFail(int errorCode, String errorMsg) {
        for (Map.Entry<Integer, ControllerTask> entry : mControllerTaskList.entrySet()) {
            int moduleId = entry.getKey();
            ControllerTask controllerTask = entry.getValue();
            // A running task gets failSync with the code and message; an idle task is only
            // released, since it has no run to fail.
            if (controllerTask.getRuningStatus()) {
                controllerTask.failSync(errorCode, errorMsg);
                LogUtil.w(TAG, "-----------moduleId: " + moduleId
                        + " is Fail !!  errorCode: " + errorCode + " , errorMsg: " + errorMsg + "  ----------");
            } else {
                controllerTask.releaseWhenNotRunning();
                LogUtil.w(TAG, "-----------moduleId: " + moduleId
                        + " is Fail ! but Task is not Running! release and abort!!  errorCode: " + errorCode + " , errorMsg: " + errorMsg + "  ----------");
            }
        }
    }

    /**
     * Removes the callback from its own module's task; null is ignored, an id of zero or below
     * throws, and a module with no task is a silent no-op.
     */
    public synchronized void unRegisterSyncCallback(ISyncCallback unRegisterCallback) {
        if (unRegisterCallback == null) {
            return;
        }
        int moduleId = unRegisterCallback.getModuleId();
        if (moduleId <= 0) {
            throw new RuntimeException("moduleId is invalid!!!");
        }
        for (Map.Entry<Integer, ControllerTask> entry : mControllerTaskList.entrySet()) {
            int taskModuleId = entry.getKey();
            if (taskModuleId == moduleId) {
                ControllerTask controllerTask = entry.getValue();
                controllerTask.removeUpperCallback(unRegisterCallback);
            }
        }
    }

    /**
     * 开始同步
     */
    public void realDoSyncProcess(int moduleId) {
        LogUtil.w(TAG, "realDoSyncProcess");
        // The task's sync manager is given the sync source last stored by addControllerTask, so
        // when several callers joined, the latest caller's source is the one used.
        ControllerTask task = getControllerTask(moduleId);
        if (task == null) {
            LogUtil.e(TAG, "startSyncByTask but no Task!!! fail!!!");
            return;
        }
        task.getSyncManager().beginSync(task.getSyncSource());
    }

    /**
     * 同步成功
     */
    public void reportSyncProgressSuc(int moduleId) {
        LogUtil.i(TAG, "-----------moduleId: " + moduleId + " sync Suc !!!!----------");

        // Stays -1 when no handler is registered or getLocalCount throws, and the report then
        // carries -1 as afterLocalCount.
        int localCount = -1;
        IDataHandler dataHandler = SyncController.getInstance().getDataHandler(moduleId);
        if (dataHandler != null) {
            try {
                // The count is stored only when getLocalCount returns normally; any Throwable
                // skips the store and is only printed.
                localCount = dataHandler.getLocalCount();
                // 记录同步成功时的本地数据数量
                String sp_syncAlreadySucLocalCountKey = "com.vivo.syncsdk.SYNC_SUC_CUR_LOCAL_COUNT_" + moduleId;
                // The key ends in the module id, e.g. module 3 writes a key ending in _3;
                // clearAllModuleSp removes the same key.
                SdkSp.getInstance().putInt(sp_syncAlreadySucLocalCountKey, localCount);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Both before-counts come from the task and are -1 when the task is missing; the after
        // cache count is read from the database now.
        int beforeLocalCount = getBeforeLocalCount(moduleId);
        int beforeLocalCacheCount = getBeforeLocalCacheCount(moduleId);

        // 获取同步任务运行完成后，缓存数据表数据量
        // Get the cache data table data amount after the sync task has run
        int afterLocalCacheCount = getLocalCacheCount(moduleId);

        String reportMsg = "*****************Sync Suc! moduleId: " + moduleId + " ,localCount:" + localCount
                + " ,beforeLocalCount:" + beforeLocalCount
                + " ,beforeLocalCacheCount:" + beforeLocalCacheCount
                + " ,afterLocalCacheCount:" + afterLocalCacheCount;
        LogToFileUtil.write(reportMsg);
        LogUtil.i(TAG, reportMsg);
        // The counts are already logged and written to the file log, so they are kept even when
        // the missing task or listener stops the remote report below.
        ControllerTask controllerTask = getControllerTask(moduleId);
        if (controllerTask == null) {
            LogUtil.e(TAG, "reportSyncProgressSuc but no Task!!! fail!!!");
            return;
        }
        SyncBindServiceListener syncBindServiceListener = controllerTask.getSyncBindServiceListener();
        if (syncBindServiceListener == null) {
            LogUtil.e(TAG, "SyncBindServiceListener is null!!! fail!!!");
            return;
        }

        try {
            // The success report uses status 1 and puts the four counts into the expands JSON
            // built by getReportJsonObject.
            JSONObject reportJsonObject = getReportJsonObject(localCount, beforeLocalCount, beforeLocalCacheCount, afterLocalCacheCount);

            MultiFunctionService.getInstance().getSyncCloudService().reportSyncProgress(
                    ReportSyncProgressModel.newInstance(moduleId, 1)
                            .setExpands(reportJsonObject.toString()));
        } catch (Exception e) {
            LogUtil.e(TAG, "reportSyncProgressSuc exception, ", e);
            // Any exception, including one from getSyncCloudService or the JSON build, passes the
            // task's bind listener to removeIBindServiceListener instead of propagating.
            MultiFunctionService.getInstance().removeIBindServiceListener(syncBindServiceListener);
        }
    }

    /**
     * 上报同步进度
     */
    public void reportSyncProgress(int moduleId, int progress) {
        // Progress uses status 3 with the raw progress value and no counts, with the same
        // missing-task, missing-listener and exception handling as the success report.
        LogUtil.i(TAG, "-----------moduleId: " + moduleId + " sync progress " + progress + "----------");
        ControllerTask controllerTask = getControllerTask(moduleId);
        if (controllerTask == null) {
            LogUtil.e(TAG, "reportSyncProgress but no Task!!! fail!!!");
            return;
        }
        SyncBindServiceListener syncBindServiceListener = controllerTask.getSyncBindServiceListener();
        if (syncBindServiceListener == null) {
            LogUtil.e(TAG, "SyncBindServiceListener is null!!! fail!!!");
            return;
        }
        try {
        MultiFunctionService.getInstance().getSyncCloudService().reportSyncProgress(
                ReportSyncProgressModel.newInstance(moduleId, 3)
                        .setProgress(progress));
        } catch (Exception e) {
            LogUtil.e(TAG, "reportSyncProgress exception, ", e);
            MultiFunctionService.getInstance().removeIBindServiceListener(syncBindServiceListener);
        }
    }

    /**
     * 同步失败
     */
    public void reportSyncProgressFail(int moduleId, int errorCode, String errorMsg) {
        LogUtil.i(TAG, "-----------moduleId: " + moduleId + " sync Fail !!!!  errorCode : " + errorCode + "   errorMsg : " + errorMsg + "----------");
        // Starts at 0, not -1 as in the success path, so a missing handler or a throwing
        // getLocalCount reports afterLocalCount as 0; unlike success, nothing is stored in SdkSp.
        int localCount = 0;
        IDataHandler dataHandler = SyncController.getInstance().getDataHandler(moduleId);
        if (dataHandler != null) {
            try {
                localCount = dataHandler.getLocalCount();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Same count sources as the success report: task values or -1, then a fresh cache count.
        int beforeLocalCount = getBeforeLocalCount(moduleId);
        int beforeLocalCacheCount = getBeforeLocalCacheCount(moduleId);
        int afterLocalCacheCount = getLocalCacheCount(moduleId);

        String reportMsg = "*****************sync fail! localCount:" + localCount
                + ", beforeLocalCount:" + beforeLocalCount
                + ", beforeLocalCacheCount:" + beforeLocalCacheCount
                + ", afterLocalCacheCount:" + afterLocalCacheCount
                + " , moduleId: " + moduleId
                + " , errorCode: " + errorCode
                + " , errorMsg: " + errorMsg;
        LogToFileUtil.write(reportMsg);
        LogUtil.i(TAG, reportMsg);
        ControllerTask controllerTask = getControllerTask(moduleId);
        if (controllerTask == null) {
            LogUtil.e(TAG, "reportSyncProgressFail but no Task!!! fail!!!");
            return;
        }
        SyncBindServiceListener syncBindServiceListener = controllerTask.getSyncBindServiceListener();
        if (syncBindServiceListener == null) {
            LogUtil.e(TAG, "SyncBindServiceListener is null!!! fail!!!");
            return;
        }

        try {
            JSONObject reportJsonObject = getReportJsonObject(localCount, beforeLocalCount, beforeLocalCacheCount, afterLocalCacheCount);

            // The failure report uses status 2 and carries the error code and message along with
            // the counts.
            MultiFunctionService.getInstance().getSyncCloudService().reportSyncProgress(
                    ReportSyncProgressModel.newInstance(moduleId, 2)
                            .setErrorCode(errorCode)
                            .setErrorMsg(errorMsg)
                            .setExpands(reportJsonObject.toString()));
        } catch (Exception e) {
            LogUtil.e(TAG, "reportSyncProgressFail exception, ", e);
            MultiFunctionService.getInstance().removeIBindServiceListener(syncBindServiceListener);
        }
    }

    /**
     * Builds the expands JSON; the caller's current local count goes in as afterLocalCount. For
     * example (120, 100, 98, 120) gives beforeLocalCount 100, afterLocalCount 120,
     * beforeLocalCacheCount 98 and afterLocalCacheCount 120.
     */
    @NonNull
    private static JSONObject getReportJsonObject(int localCount, int beforeLocalCount, int beforeLocalCacheCount, int afterLocalCacheCount) throws JSONException {
        JSONObject reportJsonObject = new JSONObject();
        reportJsonObject.put("beforeLocalCount", beforeLocalCount);
        reportJsonObject.put("afterLocalCount", localCount);
        reportJsonObject.put("beforeLocalCacheCount", beforeLocalCacheCount);
        reportJsonObject.put("afterLocalCacheCount", afterLocalCacheCount);
        return reportJsonObject;
    }

    public ISyncServiceListener getSyncServiceOnCreateListener() {
        return mSyncServiceListener;
    }

    public void setSyncServiceOnCreateListener(ISyncServiceListener syncServiceListener) {
        mSyncServiceListener = syncServiceListener;
    }

    /**
     * Returns null for an id that was never registered; startFromBBKCloud treats null as an
     * unsupported module, and the report methods then skip the local count.
     */
    public IDataHandler getDataHandler(int moduleId) {
        if (mDataHandlerMap.containsKey(moduleId)) {
            return mDataHandlerMap.get(moduleId);
        }
        return null;
    }

    /**
     * Uses the same monitor as addControllerTask, so a lookup never runs during its
     * check-then-put.
     */
    public ControllerTask getControllerTask(int moduleId) {
        synchronized (this) {
            if (!mControllerTaskList.containsKey(moduleId)) {
                return null;
            }
            return mControllerTaskList.get(moduleId);
        }
    }

    /**
     * 由云服务发起的同步
     */
    public void startFromBBKCloud(int moduleId, int syncSource) {
        // A cloud-started sync needs a registered handler, whose sync type is given to the
        // internal callback so a newly created task gets that type.
        IDataHandler dataHandler = getDataHandler(moduleId);
        if (dataHandler == null) {
            LogUtil.e(TAG, "not support module: " + moduleId + " sync!!!");
            return;
        }
        int syncType = dataHandler.getSyncType();
        LogUtil.i(TAG, "sync from BBKCloud , module: " + moduleId + " , syncSource:" + syncSource);
        // 开启开关
        if (SwitchStatusUitl.getSwitchStatusFromCache(moduleId) != 1) {
            // Any cached switch status other than 1 is set to open before syncing, so a sync
            // started from the cloud side also turns the module's switch on.
            SwitchStatusUitl.setCloudSwitchStatus(moduleId, true);
        }
        // Passes onlyCheck false, so if the module's task is already running, the AND in
        // addControllerTask turns its flag false.
        beginSync(getSyncCallback(moduleId, syncType), syncSource, false);
    }

    /**
     * Builds the upper callback for cloud-started syncs; it only logs each event and ignores
     * onAfterCount. It is added to the task like an app's callback, so those runs follow the same
     * task path.
     */
    private ISyncCallback getSyncCallback(int moduleId, int syncType) {
        return new ISyncCallback() {
            @Override
            public int getModuleId() {
                return moduleId;
            }

            @Override
            public int getSyncType() {
                return syncType;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.w(TAG, "sync from BBKCloud , module: " + moduleId
                        + " , onFail!! errorCode: " + errorCode
                        + " , errorMsg:" + errorMsg);
            }

            @Override
            public void onProgress(int progress) {
                LogUtil.w(TAG, "sync from BBKCloud , module: " + moduleId
                        + " , onProgress: " + progress);
            }

            @Override
            public void onStart() {
                LogUtil.w(TAG, "sync from BBKCloud , module: " + moduleId
                        + " , onStart!");
            }

            @Override
            public void onSuccess() {
                LogUtil.w(TAG, "sync from BBKCloud , module: " + moduleId
                        + " , onSuccess! ");
            }

            @Override
            public void onWait() {
                LogUtil.w(TAG, "sync from BBKCloud , module: " + moduleId
                        + " , onWait!");
            }

            @Override
            public void onAfterCount(int count) {

            }
        };
    }

    /**
     * Returns whatever key the HashMap iterator yields first, which is not necessarily the
     * smallest id, or 0 when no handler is registered.
     */
    private int getFirstModuleId() {
        try {
            if (mDataHandlerMap.keySet().size() > 0) {
                return mDataHandlerMap.keySet().iterator().next();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 上传文件到云端
     */
    public void uploadFileToCloud(int moduleId, String uniqueKey, String filePath, String belongTo, LocalCompareInfo constraint, IFileCallback iFileCallback, boolean needCheck) {
        // Without a task the caller's callback gets onFail with 90501 and a failure report is sent
        // too, so iFileCallback is dereferenced and must not be null here.
        ControllerTask controllerTask = getControllerTask(moduleId);
        if (controllerTask == null) {
            LogUtil.e(TAG, "uploadFileToCloud but no Task!!! fail!!!");
            iFileCallback.onFail(filePath, belongTo, 90501,
                    "uploadFileToCloud but no Task");
            SyncController.getInstance().reportSyncProgressFail(moduleId, 90501,
                    "uploadFileToCloud but no Task");
            return;
        }
        // With a task the upload is passed to its sync manager unchanged, including needCheck and
        // the constraint.
        controllerTask.getSyncManager().uploadFileToCloud(moduleId, uniqueKey, filePath, belongTo, constraint, iFileCallback, needCheck);
    }

    /**
     * 下载云端文件
     */
    public void downloadFileFromCloud(int moduleId, String uniqueKey, String storagePath, String belongTo, IFileCallback iFileCallback, boolean needCheck) {
        // Mirrors upload: no task means onFail with 90401 on the caller's callback plus a failure
        // report with the same code.
        ControllerTask controllerTask = getControllerTask(moduleId);
        if (controllerTask == null) {
            LogUtil.e(TAG, "downloadFileFromCloud but no Task!!! fail!!!");
            iFileCallback.onFail(storagePath, belongTo, 90401,
                    "downloadFileFromCloud but no Task");
            SyncController.getInstance().reportSyncProgressFail(moduleId, 90401,
                    "downloadFileFromCloud but no Task");
            return;
        }
        controllerTask.getSyncManager().downloadFileFromCloud(moduleId, uniqueKey, storagePath, belongTo, iFileCallback, needCheck);
    }

    /**
     * 获取云端数据数量
     */
    public void getCloudNum(int moduleId, IQueryInfoCallback callback) {
        // Each query builds a fresh listener holding the module id, callback and method name, and
        // hands it to the bind; no task is needed.
        QueryInfoBindServiceListener bindServiceListener = new QueryInfoBindServiceListener(moduleId, callback, "METHOD_GET_CLOUD_DATA_NUM", null);
        MultiFunctionService.getInstance().bindService(SyncSdk.getInstance().getContext(),
                "com.evmerel.cloud", "com.evmerel.cloud.syncsdk.cloudService.SdkSyncService", bindServiceListener);
    }

    /**
     * 获取云端存储详情
     */
    public void getCloudStorageDetail(int moduleId, IQueryInfoCallback callback) {
        // Same shape as getCloudNum with a different method name.
        QueryInfoBindServiceListener bindServiceListener = new QueryInfoBindServiceListener(moduleId, callback, "METHOD_GET_SPACE_INFO", null);
        MultiFunctionService.getInstance().bindService(SyncSdk.getInstance().getContext(),
                "com.evmerel.cloud", "com.evmerel.cloud.syncsdk.cloudService.SdkSyncService", bindServiceListener);
    }

    /**
     * 执行批量操作云端数据
     * @param moduleId
     * @param fileKeyMap 需要操作的数据
     * @param operate 操作类型
     * @param isAllOperate 是否执行所有操作，注意，此字段为true时，会直接忽略fileKeyMap参数
     * @param callback 操作结果回调
     */
    public void operateCloudData(int moduleId, Map<String, String> fileKeyMap, String operate, boolean isAllOperate, IQueryInfoCallback callback) {
        // With isAllOperate true, fileKeyMap is never read and may be null.
        if (isAllOperate) {
            BatchOperateCloudDataHelper.operateAllCloudData(moduleId, operate, callback);
        } else {
            // The batch path passes the module config's batch download request count to the helper
            // with the selected keys.
            BatchOperateCloudDataHelper.batchOperateCloudData(moduleId, fileKeyMap, operate, callback,
                    SyncSdk.getInstance().getConfig(moduleId).getBatchDownloadRequestContentNum());
        }
    }

    /**
     * 分页查询云端数据
     */
    public void queryCloudPageData(int moduleId, boolean isRecycle, int page, int limit, IQueryInfoCallback callback) {
        // For page 2, isRecycle true and limit 50 the params are page 2, inRecycle 1, limit 50; a
        // JSONException is only printed and the listener gets whatever fields were added.
        JSONObject extraParams = new JSONObject();
        try {
            extraParams.put("page", page);
            extraParams.put("inRecycle", isRecycle ? 1 : 0);
            extraParams.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the listener type for large query results rather than QueryInfoBindServiceListener.
        QueryBigDataBindServiceListener bindServiceListener = new QueryBigDataBindServiceListener(moduleId,
                callback, "METHOD_QUERY_CLOUD_PAGE_DATA", extraParams);
        MultiFunctionService.getInstance().bindService(SyncSdk.getInstance().getContext(),
                "com.evmerel.cloud", "com.evmerel.cloud.syncsdk.cloudService.SdkSyncService", bindServiceListener);
    }

    /**
     * 从cloud获取sdk的云端开启关闭的状态
     */
    public void getCloudSwitchStatus(int moduleId, IQueryInfoCallback iQueryInfoCallback) {
        // Same shape as getCloudNum, with no extra params.
        QueryInfoBindServiceListener bindServiceListener = new QueryInfoBindServiceListener(moduleId,
                iQueryInfoCallback, "METHOD_IS_AUTO_OPEN", null);
        MultiFunctionService.getInstance().bindService(SyncSdk.getInstance().getContext(),
                "com.evmerel.cloud", "com.evmerel.cloud.syncsdk.cloudService.SdkSyncService",
                bindServiceListener);
    }

    /**
     * sp清一下
     */
    private void clearAllModuleSp() {
        // With no registered handlers there are no module ids to clear, so it returns early.
        if (CollectionUtils.isEmpty(mDataHandlerMap)) {
            return;
        }
        for (Map.Entry<Integer, IDataHandler> entry : mDataHandlerMap.entrySet()) {
            int moduleId = entry.getKey();
            // Two keys go per registered module: the success count written by
            // reportSyncProgressSuc and a repeat-check count; modules without a handler keep their
            // keys.
            String sp_sucCountKey = "com.vivo.syncsdk.SYNC_SUC_CUR_LOCAL_COUNT_" + moduleId;
            SdkSp.getInstance().remove(sp_sucCountKey);
            sp_sucCountKey = "com.vivo.syncsdk.CHECK_REPEAT_CUR_LOCAL_COUNT_" + moduleId;
            SdkSp.getInstance().remove(sp_sucCountKey);
        }
    }

    /**
     * 清空同步数据版本信息和缓存表
     */
    public void clearCacheAndDataVersion(String reason) {
        // Cleared first so getAccountUuid returns null until a bind listener sets it again.
        mUuid = null;
        LogUtil.w(TAG, "clearCacheAndDataVersion by " + reason);
        try {
            // Both drops share one try, so an exception from the first skips the second, and
            // clearing SdkSp below still runs.
            SyncSdkDataBaseProvider.dropCloudMaxVersionCache(SyncSdk.getInstance().getContext());
            SyncSdkDataBaseProvider.dropDataCache(SyncSdk.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 清除Sp记录的同步信息
        clearAllModuleSp();
        // The trace binds the service again, and its listener's onSuccess writes a fresh uuid into
        // the field just cleared.
        SyncController.getInstance().doTraceReportData(getFirstModuleId(), "clear_cache", "1", reason);
    }

    /**
     * 修改开启关闭
     */
    public void setCloudSwitchStatusForSdk(int moduleId, boolean isOpen, ISyncSwitchCallback callback) {
        LogUtil.i(TAG, "setCloudSwitchStatusForSdk isOpen = " + isOpen);
        // One-time listener: after a successful bind it records the account uuid and asks the
        // cloud service to set the module's auto switch, passing the outcome to the caller's
        // callback.
        IBindServiceListener bindServiceListener = new IBindServiceListener() {

            @Override
            public void onSuccess(String uuid) {
                // The uuid is recorded before the remote call, so it is set even if
                // setModuleAutoSwitch later fails.
                SyncController.getInstance().setAccountUuid(uuid);
                MultiFunctionService.getInstance().getSyncCloudService().setModuleAutoSwitch(moduleId, isOpen, new SdkCallBack<Boolean>() {
                    @Override
                    public void onResult(Boolean isSuc, int errorCode, String errorMsg) {
                        LogUtil.w(TAG, "isSuc = " + isSuc + "  errorCode = " + errorCode + "  errorMsg = " + errorMsg);
                        if (callback == null) {
                            return;
                        }
                        if (isSuc) {
                            callback.onSuc();
                        } else {
                            callback.onError(errorCode, errorMsg);
                        }
                        release();
                    }
                });
            }

            // Passes this listener to removeIBindServiceListener once its result has been handled.
            private void release() {
                MultiFunctionService.getInstance().removeIBindServiceListener(this);
            }

            // A bind failure goes to the callback as onError and the listener is then released;
            // binder death comes here with 90106.
            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.w(TAG, "setModuleAutoSwitch errorCode = " + errorCode + "  errorMsg = " + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
                release();
            }

            @Override
            public void onDeath() {
                onFail(90106, "setModuleAutoSwitch aidl bind is Unexception Death");
            }
        };
        MultiFunctionService.getInstance().bindService(SyncSdk.getInstance().getContext(),
                "com.evmerel.cloud", "com.evmerel.cloud.syncsdk.cloudService.SdkSyncService",
                bindServiceListener);
    }

    /**
     * 设置云端同步的网络类型
     */
    public void setCloudNetType(int moduleId, int cloudNetType, ISyncSwitchCallback callback) {
        // Same structure as setCloudSwitchStatusForSdk, calling setCloudNetType with the given
        // network type instead.
        IBindServiceListener bindServiceListener = new IBindServiceListener() {

            @Override
            public void onSuccess(String uuid) {
                // Records the uuid on bind, as every inline listener here does.
                SyncController.getInstance().setAccountUuid(uuid);
                MultiFunctionService.getInstance().getSyncCloudService().setCloudNetType(moduleId, cloudNetType, new SdkCallBack<Boolean>() {
                    @Override
                    public void onResult(Boolean isSuc, int errorCode, String errorMsg) {
                        LogUtil.w(TAG, "isSuc = " + isSuc + "  errorCode = " + errorCode + "  errorMsg = " + errorMsg);
                        if (callback == null) {
                            return;
                        }
                        if (isSuc) {
                            callback.onSuc();
                        } else {
                            callback.onError(errorCode, errorMsg);
                        }
                        release();
                    }
                });
            }

            private void release() {
                MultiFunctionService.getInstance().removeIBindServiceListener(this);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.w(TAG, "setCloudNetType errorCode = " + errorCode + "  errorMsg = " + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
                release();
            }

            @Override
            public void onDeath() {
                onFail(90106, "setCloudNetType aidl bind is Unexception Death");
            }
        };
        MultiFunctionService.getInstance().bindService(SyncSdk.getInstance().getContext(),
                "com.evmerel.cloud", "com.evmerel.cloud.syncsdk.cloudService.SdkSyncService",
                bindServiceListener);
    }

    /**
     * 账号被移除回调
     */
    public void notifyAccountRemove() {
        SyncSdk.getInstance().notifyAccountRemove();
    }

    public void doTraceReportData(int moduleId, String methodName, String fromSource, String msg) {
        // The remote result is only logged; the listener is released on the result and on bind
        // failure or death.
        IBindServiceListener bindServiceListener = new IBindServiceListener() {
            @Override
            public void onSuccess(String uuid) {
                SyncController.getInstance().setAccountUuid(uuid);
                MultiFunctionService.getInstance().getSyncCloudService().doTraceReportData(moduleId, methodName, fromSource, msg, new SdkCallBack<Boolean>() {
                    @Override
                    public void onResult(Boolean result, int errorCode, String errorMsg) {
                        LogUtil.w(TAG, "doTraceReportData, isSuc = " + result + "  errorCode = " + errorCode + "  errorMsg = " + errorMsg);
                        release();
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.w(TAG, "doTraceReportData errorCode = " + errorCode + "  errorMsg = " + errorMsg);
                release();
            }

            @Override
            public void onDeath() {
                onFail(90106, "doTraceReportData aidl bind is Unexception Death");
            }

            private void release() {
                MultiFunctionService.getInstance().removeIBindServiceListener(this);
            }
        };
        MultiFunctionService.getInstance().bindService(SyncSdk.getInstance().getContext(), "com.evmerel.cloud",
                "com.evmerel.cloud.syncsdk.cloudService.SdkSyncService", bindServiceListener);
    }

    public void deleteCacheWhenDeleteLocalData(int moduleId, List<String> localIds) {
        // Deletes the module's cache rows matching the given local ids in one batch call, with no
        // task or service bind.
        SyncSdkDataBaseProvider.batchDeleteCacheTabaleByLocalId(SyncSdk.getInstance().getContext(), moduleId, localIds);
    }

    /**
     * 云端去重
     */
    public void doServerDeduplicate(final int moduleId, final List<Long> delGuids, final IDataResultCallback<Boolean> callback) {
        // 云服务版本低于5时不支持
        if (PackageManagerUtil.getBBKCloudVersionForSyncSdk(SyncSdk.getInstance().getContext()) < 5) {
            // Version gate: a reported version such as 4 answers the callback with false and 90101
            // at once and never binds.
            LogUtil.e(TAG, "BBKCloud not support doServerDeduplicate");
            if (callback != null) {
                callback.onResult(false, 90101, "BBKCloud is not support doServerDeduplicate");
            }
            return;
        }
        // Success and failure are both logged and written to the file log; a bind failure or death
        // answers false with its code.
        IBindServiceListener bindServiceListener = new IBindServiceListener() {
            @Override
            public void onSuccess(String uuid) {
                SyncController.getInstance().setAccountUuid(uuid);
                MultiFunctionService.getInstance().getSyncCloudService().doServerDeduplicate(moduleId, delGuids, new SdkCallBack<Boolean>() {
                    @Override
                    public void onResult(Boolean result, int errorCode, String errorMsg) {
                        String reportMsg = "doServerDeduplicate, isSuc = " + result + "  errorCode = " + errorCode + "  errorMsg = " + errorMsg;
                        LogUtil.w(TAG, reportMsg);
                        LogToFileUtil.write(reportMsg);
                        if (callback != null) {
                            callback.onResult(result, errorCode, errorMsg);
                        }
                        release();
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                String reportMsg = "doServerDeduplicate errorCode = " + errorCode + "  errorMsg = " + errorMsg;
                LogUtil.w(TAG, reportMsg);
                LogToFileUtil.write(reportMsg);
                if (callback != null) {
                    callback.onResult(false, errorCode, errorMsg);
                }
                release();
            }

            @Override
            public void onDeath() {
                onFail(90106, "doServerDeduplicate aidl bind is Unexception Death");
            }

            private void release() {
                MultiFunctionService.getInstance().removeIBindServiceListener(this);
            }
        };
        // Logged before binding, so the file log shows the attempt even if the bind never calls
        // back.
        LogToFileUtil.write("do server dedup!");
        LogUtil.i(TAG, "do server dedup!");
        MultiFunctionService.getInstance().bindService(SyncSdk.getInstance().getContext(), "com.evmerel.cloud",
                "com.evmerel.cloud.syncsdk.cloudService.SdkSyncService", bindServiceListener);
    }

    /**
     * 任务不存在时返回-1
     */
    public int getBeforeLocalCount(int moduleId) {
        // -1 marks a missing task, and both reports put that value into the JSON unchanged.
        ControllerTask controllerTask = getControllerTask(moduleId);
        if (controllerTask != null) {
            return controllerTask.getBeforeLocalCount();
        }
        return -1;
    }

    public int getBeforeLocalCacheCount(int moduleId) {
        // Same -1 rule as getBeforeLocalCount for the cache count taken before the run.
        ControllerTask controllerTask = getControllerTask(moduleId);
        if (controllerTask != null) {
            return controllerTask.getBeforeLocalCacheCount();
        }
        return -1;
    }

    /**
     * Queries the database on every call; any exception gives -1, the same value the two getters
     * above use for a missing task.
     */
    public int getLocalCacheCount(int moduleId) {
        try {
            return SyncSdkDataBaseProvider.queryAllCacheCountWithoutDelete(SyncSdk.getInstance().getContext(), moduleId);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Written by each inline bind listener on success, so the latest bind's uuid wins.
     */
    public void setAccountUuid(String uuid) {
        mUuid = uuid;
    }

    public String getAccountUuid() {
        return mUuid;
    }
}
