/*
 * Runs one module's sync. beginSync checks the module's permissions, then the data handler's
 * precondition, then whether a cloud version is stored; on the first failed check it reports a
 * failure to SyncController and stops. Otherwise it queues a cloud-to-local and/or a
 * local-to-cloud task into the shared SyncTaskChain, in an order chosen from the first-sync state,
 * the stored open-switch flag, the trigger source and the last push result, and then doSync runs
 * the head of the chain. File download and upload requests are passed to the chain's running task
 * only when that task has the matching direction and module.
 */
package com.evmerel.cloud.syncsdk.sync.manager;

import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.database.SyncSdkDataBaseProvider;
import com.evmerel.cloud.syncsdk.exception.SdkUuidNullException;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.IFileCallback;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.sync.task.BaseSyncTask;
import com.evmerel.cloud.syncsdk.sync.task.CloudToLocalTask;
import com.evmerel.cloud.syncsdk.sync.task.LocalToCloudTask;
import com.evmerel.cloud.syncsdk.sync.task.SyncTaskChain;
import com.evmerel.cloud.syncsdk.util.FileTransferSdkProxy;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.PermissionHelper;
import com.evmerel.cloud.syncsdk.util.filelog.LogToFileUtil;
import com.evmerel.cloud.syncsdk.util.sp.SdkSp;

/**
 * This class manages the synchronization of a certain data module.
 */
public class SyncManager {
    private static final String TAG = "SyncManager";

    /**
     * Created once per manager and passed into every task built in beginSync, so those tasks and
     * this manager work on the same queue.
     */
    private SyncTaskChain mSyncTaskChain;
    private int mModuleId;
    private int mSyncType;
    /**
     * Read only in beginSync, in the branch where source is 1 or 3, the open switch is off and the
     * last push succeeded; when true, only the upload task is queued.
     */
    private boolean mOnlyCheckIsLocalChange;

    public SyncManager(int moduleId, int syncType) {
        this.mModuleId = moduleId;
        this.mSyncType = syncType;
        mSyncTaskChain = new SyncTaskChain();
    }


    /**
     * Returns the handler's interception reason, and an empty or null result lets the sync go on.
     * It throws RuntimeException when no handler is registered for the module, and beginSync calls
     * it outside its try block.
     */
    private String checkPrecondition() {
        IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
        if (dataHandler == null) {
            throw new RuntimeException("no dataHandler, moduleId: " + mModuleId);
        }
        return dataHandler.checkPrecondition();
    }

    private void doSync() {
        // Transfer records for this module are cleared on every call, before the chain is polled.
        FileTransferSdkProxy.clearTransferSdkDB(mModuleId);
        // Only the head task is executed here; poll removes it from the chain.
        BaseSyncTask task = mSyncTaskChain.poll();
        if (task != null) {
            task.execute();
        } else {
            // A null poll means the chain is exhausted. Adding tasks is re-enabled, and the
            // open-switch key is removed so the next sync takes the normal ordering unless the
            // flag is set again. Success is then reported.
            mSyncTaskChain.resetAllowAddTask();

            SdkSp.getInstance().remove("com.vivo.syncsdk.OPEN_SWITCH_TAG" + mModuleId);
            SyncController.getInstance().reportSyncProgressSuc(mModuleId);
            LogUtil.w(TAG, "*****************module: " + mModuleId + " Sync Success *****************");
        }
    }

    private boolean isFirstSync() throws SdkUuidNullException {
        // A negative stored maximum cloud version counts as a first sync. The query can throw
        // SdkUuidNullException, which beginSync catches and reports as a failure.
        return SyncSdkDataBaseProvider.queryCloudMaxVersion(SyncSdk.getInstance().getContext(), mModuleId) < 0;
    }


    public void beginSync(int source) {
        boolean isAllPermissionGranted = PermissionHelper.isAllPermissionGranted(
                SyncSdk.getInstance().getConfig(mModuleId).getPermissions(), SyncSdk.getInstance().getContext());
        if (!isAllPermissionGranted) {
            LogUtil.e(TAG, "*****************" + "Sync Fail!!!   permissions not granted !!!");
            SyncController.getInstance().reportSyncProgressFail(mModuleId, 90102, "permissions not granted");
            return;
        }
        String intercept = checkPrecondition();
        if (!TextUtils.isEmpty(intercept)) {
            LogUtil.e(TAG, "*****************" + "Sync Intercept!!!   intercept by " + intercept);
            SyncController.getInstance().reportSyncProgressFail(mModuleId, 80122, "sync precondition intercept by " + intercept);
            return;
        }
        boolean firstSync;
        try {
            firstSync = isFirstSync();
        } catch (Exception e) {
            LogUtil.e(TAG, "*****************" + "Sync Fail!!!   queryCloudMaxVersion exception ", e);
            SyncController.getInstance().reportSyncProgressFail(mModuleId, 90307,
                    "begin sync but query cloudMaxVersion exception: " + e.getMessage());
            return;
        }

        // Defaults to false when the key has never been written.
        boolean openSwitch = SdkSp.getInstance().getBoolean("com.vivo.syncsdk.OPEN_SWITCH_TAG" + mModuleId, false);
        boolean isLastPushDataSuc = BaseSyncTask.getPushDataIsSuc(mModuleId);
        LogUtil.i(TAG, "begin sync, source is " + source + " , isFirst sync? " + firstSync
                + " , openSwitchTag? " + openSwitch + " , isLastPushDataSuc? " + isLastPushDataSuc);

        // First sync and open switch both queue download before upload. Example: with firstSync
        // false, openSwitch false, source 1, last push successful and the only-check flag false,
        // the order is upload then download; with source 2 it is download then upload.
        if (firstSync) {// first sync
            mSyncTaskChain.addTask(BaseSyncTask.getCloudToLocalTask(mModuleId, mSyncTaskChain, firstSync, openSwitch, source));
            mSyncTaskChain.addTask(BaseSyncTask.getLocalToCloudTask(mModuleId, mSyncTaskChain, firstSync, source));
        } else {
            if (openSwitch) {
                mSyncTaskChain.addTask(BaseSyncTask.getCloudToLocalTask(mModuleId, mSyncTaskChain, firstSync, openSwitch, source));
                mSyncTaskChain.addTask(BaseSyncTask.getLocalToCloudTask(mModuleId, mSyncTaskChain, firstSync, source));
            } else {
                // Only sources 1 and 3 can put the upload first; every other source value falls to
                // the download-first branch.
                if (source == 1 || source == 3) {
                    // upload local changes first only when the last push succeeded
                    if (isLastPushDataSuc) {
                        if (mOnlyCheckIsLocalChange) {
                            mSyncTaskChain.addTask(BaseSyncTask.getLocalToCloudTask(mModuleId, mSyncTaskChain, firstSync, source));
                            LogUtil.i(TAG, "only check is localChanged!!!!!!!!!!!!!!!!!!!!");
                            LogToFileUtil.write("only check is localChanged!!!!!!!");
                        } else {
                            mSyncTaskChain.addTask(BaseSyncTask.getLocalToCloudTask(mModuleId, mSyncTaskChain, firstSync, source));
                            mSyncTaskChain.addTask(BaseSyncTask.getCloudToLocalTask(mModuleId, mSyncTaskChain, firstSync, openSwitch, source));
                        }
                    } else {
                        mSyncTaskChain.addTask(BaseSyncTask.getCloudToLocalTask(mModuleId, mSyncTaskChain, firstSync, openSwitch, source));
                        mSyncTaskChain.addTask(BaseSyncTask.getLocalToCloudTask(mModuleId, mSyncTaskChain, firstSync, source));
                    }
                } else {
                    mSyncTaskChain.addTask(BaseSyncTask.getCloudToLocalTask(mModuleId, mSyncTaskChain, firstSync, openSwitch, source));
                    mSyncTaskChain.addTask(BaseSyncTask.getLocalToCloudTask(mModuleId, mSyncTaskChain, firstSync, source));
                }
            }
        }
        // Starts the chain right after queueing, within the same call.
        doSync();
    }

    public void clearSyncTask() {
        mSyncTaskChain.removeAllTask();
    }

    public void downloadFileFromCloud(int moduleId, String cloudId, String fileId, String savePath, IFileCallback callback, boolean isDownloadAllFiles) {
        BaseSyncTask currentTask = mSyncTaskChain.getRunningTask();
        // The moduleId argument is compared with the running task's module, while any failure is
        // reported under this manager's mModuleId.
        if (currentTask != null && moduleId == currentTask.getModuleId() && currentTask instanceof CloudToLocalTask) {
            ((CloudToLocalTask) currentTask).downloadFileFromCloud(moduleId, cloudId, fileId, savePath, callback, isDownloadAllFiles);
        } else {
            LogUtil.e(TAG, "downloadFileFromCloud but no CloudToLocalTask! fail!");
            // The callback is told of the failure before the sync-progress failure is reported, so
            // callback must be non-null on this path.
            callback.onFail(fileId, savePath, 90401, "downloadFileFromCloud but no CloudToLocalTask");
            SyncController.getInstance().reportSyncProgressFail(mModuleId, 90401,
                    "downloadFileFromCloud but no CloudToLocalTask");
        }
    }

    public void uploadFileToCloud(int moduleId, String cloudId, String fileId, String filePath,
                                  LocalCompareInfo localFileInfo, IFileCallback callback, boolean isUploadAllFiles) {
        BaseSyncTask currentTask = mSyncTaskChain.getRunningTask();
        if (currentTask != null && moduleId == currentTask.getModuleId() && currentTask instanceof LocalToCloudTask) {
            ((LocalToCloudTask) currentTask).uploadFileToCloud(moduleId, cloudId, fileId, filePath, localFileInfo, callback, isUploadAllFiles);
        } else {
            LogUtil.e(TAG, "uploadFileToCloud but no LocalToCloudTask! fail!");
            // This path reports only the sync-progress failure; callback is not invoked by this
            // method.
            SyncController.getInstance().reportSyncProgressFail(mModuleId, 90501,
                    "uploadFileToCloud but no LocalToCloudTask");
        }
    }

    public boolean isOnlyCheckIsLocalChange() {
        return mOnlyCheckIsLocalChange;
    }

    /**
     * Takes effect at the next beginSync call, since the flag is only read when tasks are queued.
     */
    public void setOnlyCheckIsLocalChange(boolean onlyCheckIsLocalChange) {
        mOnlyCheckIsLocalChange = onlyCheckIsLocalChange;
    }
}
