/*
 * Receives lifecycle callbacks from the cloud sync SDK and turns each into app-side effects: it
 * sets the synchronizing flag in CloudSyncHelper, marks or clears pending data changes in
 * SoundRecorderCloudSyncDataManager, posts a named state such as "on_start" or "on_fail" to that
 * manager, and reports start and end trace events. onStart acquires an anti-freezing task that
 * onFail and onSuccess release. The expected order is therefore onStart, then any onProgress or
 * onWait calls, then onFail or onSuccess.
 */
package app.cloudsync;

import android.os.Bundle;

import com.android.bbksoundrecorder.AppFeature;
import com.evmerel.cloud.syncsdk.interf.ISyncCallback;
import com.vivo.recordbase.core.utils.Logger;

import selveza.AntiFreezingTask;

import app.cloudsync2.CloudSyncHelper;
import app.eventtrace.VcodeTrackerUtil;
import app.search2.OpenSearchDataManager;

import com.android.bbksoundrecorder.cloudservice.cloudsync.syncdatamanager.SoundRecorderCloudSyncDataManager;

public class CloudSyncCallback implements ISyncCallback {
    /**
     * Reused across callbacks rather than rebuilt, so keys accumulate: a failure posted after
     * progress updates still carries the last "progress" value alongside the error code and
     * message.
     */
    private Bundle mExtras = new Bundle();
    /**
     * Created lazily in onStart and set back to null by releaseSyncTask, so a later onStart builds
     * a fresh task.
     */
    private AntiFreezingTask mSyncTask;

    /**
     * Releases the hold taken in onStart and drops the reference; calling it when no task is held
     * does nothing.
     */
    private void releaseSyncTask() {
        if (mSyncTask != null) {
            mSyncTask.release();
            mSyncTask = null;
        }
    }

    @Override
    public int getModuleId() {
        int moduleId = 38;
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataCallbackImpl", "getModuleId ModuleId=" + moduleId);
        return moduleId;
    }

    @Override
    public int getSyncType() {
        int syncType = 1;
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataCallbackImpl", "getSyncType SyncType=" + syncType);
        return syncType;
    }

    @Override
    public void onAfterCount(int i) {
        //该实现暂时不处理
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataCallbackImpl", "onAfterCount i=" + i);
    }

    @Override
    public void onFail(int errorCode, String errorMessage) {
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataCallbackImpl", "onFail  errorCode=" + errorCode + " ,errorMsg=" + errorMessage);
        // Records that local data changes are still pending, then clears the synchronizing flag
        // before the failure state is posted.
        SoundRecorderCloudSyncDataManager.getInstance().
                setSoundRecorderDataChanges(true, "onFail");
        CloudSyncHelper.getInstance().setSoundRecorderDataSynchronizing(false);
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        mExtras.putInt("error_code", errorCode);
        mExtras.putString("error_message", errorMessage);
        SoundRecorderCloudSyncDataManager.getInstance().
                postCloudSyncState("on_fail", mExtras);
        // The third argument is "0" here and "1" in onSuccess; on failure the error code is sent
        // as text, e.g. 500 becomes "500".
        VcodeTrackerUtil.reportCloudSyncEnd("0", null, "0", String.valueOf(errorCode));
        releaseSyncTask();
    }

    @Override
    public void onProgress(int progress) {
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataCallbackImpl", "onProgress progress=" + progress);
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        mExtras.putInt("progress", progress);
        SoundRecorderCloudSyncDataManager.getInstance().
                postCloudSyncState("on_progress", mExtras);
    }

    @Override
    public void onStart() {
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataCallbackImpl", "onStart");
        if (mSyncTask == null) {
            mSyncTask = new AntiFreezingTask(AppFeature.getInstance(), "CloudSyncData");
        }
        // 云同步开始时加锁，防止同步期间被冻结
        mSyncTask.acquire();
        CloudSyncHelper.getInstance().setSoundRecorderDataSynchronizing(true);
        SoundRecorderCloudSyncDataManager.getInstance().
                postCloudSyncState("on_start", null);
        VcodeTrackerUtil.reportCloudSyncStart("0", null);
    }

    @Override
    public void onSuccess() {
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataCallbackImpl", "onSuccess");
        SoundRecorderCloudSyncDataManager.getInstance().
                setSoundRecorderDataChanges(false, "onSuccess");
        CloudSyncHelper.getInstance().setSoundRecorderDataSynchronizing(false);
        SoundRecorderCloudSyncDataManager.getInstance().
                postCloudSyncState("on_success", null);
        SoundRecorderCloudSyncDataManager.getInstance().clearTransferRecords();
        // When CloudSyncHelper reports its stop flag, a new sync is started right away through
        // beginSync2, before this run's anti-freezing task is released.
        boolean isNeed = CloudSyncHelper.getInstance().getStopSynchronizing();
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataCallbackImpl", "onSuccess isNeed=" + isNeed);
        if (isNeed) {
            CloudSyncHelper.getInstance().beginSync2("onSuccess", "SoundrecorderCloudSyncDataCallbackImpl", true);
        }
        VcodeTrackerUtil.reportCloudSyncEnd("0", null, "1", "sync is success");
        releaseSyncTask();
        // Runs last, after the task is released, to add all existing files to the search data.
        OpenSearchDataManager.getInstance().addAllExistFileDataToSearch();
    }

    @Override
    public void onWait() {
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataCallbackImpl", "onWait");
        SoundRecorderCloudSyncDataManager.getInstance().
                postCloudSyncState("on_wait", null);
    }
}
