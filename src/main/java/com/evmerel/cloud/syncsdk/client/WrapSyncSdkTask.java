/*
 * Adapts a cloud-to-local task, a local-to-cloud task or a result callback so that every call is
 * re-posted to the VThread executor instead of running on the caller's thread. Each constructor
 * fills exactly one delegate field and leaves the others null. Each forwarding method checks its
 * own delegate, so calls meant for a delegate kind the instance was not built with do nothing.
 * Every method returns as soon as the Runnable is queued, and its arguments are captured by the
 * anonymous classes unchanged.
 */
package com.evmerel.cloud.syncsdk.client;

import com.evmerel.cloud.syncsdk.interf.ICloudToLocalTask;
import com.evmerel.cloud.syncsdk.interf.IFileCallback;
import com.evmerel.cloud.syncsdk.interf.ILocalToCloudTask;
import com.evmerel.cloud.syncsdk.interf.SdkCallBack;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.CompleteDataModel;
import com.evmerel.cloud.syncsdk.model.ConflictModel;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;
import com.evmerel.cloud.syncsdk.util.thread.VThread;

import java.util.List;

/**
 * <p>
 * 任务执行的封装，在线程池中转发回调
 * </p>
 */
public class WrapSyncSdkTask<D> implements ICloudToLocalTask, ILocalToCloudTask, SdkCallBack<D> {

    /**
     * At most one of the three delegate fields is non-null, chosen by the constructor used.
     */
    private ICloudToLocalTask mCloudToLocalTask;

    private ILocalToCloudTask mLocalToCloudTask;

    private SdkCallBack<D> mSdkCallBack;

    public WrapSyncSdkTask(ICloudToLocalTask cloudToLocalTask) {
        mCloudToLocalTask = cloudToLocalTask;
    }

    public WrapSyncSdkTask(ILocalToCloudTask localToCloudTask) {
        mLocalToCloudTask = localToCloudTask;
    }

    /**
     * Used when the wrapper serves only as a result callback, where task methods and onFail are
     * no-ops.
     */
    public WrapSyncSdkTask(SdkCallBack<D> onResultIFace) {
       mSdkCallBack = onResultIFace;
    }

    @Override
    public void onResult(D result, int errorCode, String errorMsg) {
        // The result is delivered later on the executor, so the caller must not expect onResult to
        // have run when this returns.
        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (mSdkCallBack != null) {
                    mSdkCallBack.onResult(result, errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void onFail(int code, String msg) {
        // onFail is shared by both task interfaces, so it forwards to whichever task the instance
        // holds. For a result-callback wrapper both checks fail and nothing happens.
        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (mCloudToLocalTask != null) {
                    mCloudToLocalTask.onFail(code, msg);
                }
                if (mLocalToCloudTask != null) {
                    mLocalToCloudTask.onFail(code, msg);
                }
            }
        });
    }

    @Override
    public void uploadFileToCloud(int moduleId, String fileId, String fileName,
                                  String filePath, LocalCompareInfo checkFile, IFileCallback upLoadCallBack,
                                  boolean transfer) {
        // The upload starts on the executor. upLoadCallBack is passed through unchanged, so its
        // own calls arrive on whatever thread the delegate uses.
        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (mLocalToCloudTask != null) {
                    mLocalToCloudTask.uploadFileToCloud(moduleId, fileId,
                            fileName, filePath, checkFile, upLoadCallBack, transfer);
                }
            }
        });
    }

    @Override
    public void returnUploadCloudResult(int moduleId, String businessUuid,
                                        long maxVersion, List<CacheData> successList,
                                        List<ConflictModel> conflictList, boolean hasResultData) {
        // Only local-to-cloud wrappers forward this call. maxVersion and both lists reach the
        // delegate exactly as given.
        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (mLocalToCloudTask != null) {
                    mLocalToCloudTask.returnUploadCloudResult(moduleId,
                            businessUuid, maxVersion, successList, conflictList, hasResultData);
                }
            }
        });
    }

    @Override
    public void downloadFileFromCloud(int moduleId, String serverId,
                                      String businessId, String localPath,
                                      IFileCallback fileCallback, boolean transfer) {
        // Only cloud-to-local wrappers forward this call, and fileCallback passes through as-is.
        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (mCloudToLocalTask != null) {
                    mCloudToLocalTask.downloadFileFromCloud(moduleId, serverId,
                            businessId, localPath, fileCallback, transfer);
                }
            }
        });
    }

    @Override
    public void returnCompleteDataFromCloud(int moduleId, String businessUuid,
                                            List<CompleteDataModel> recordList) {
        // Only cloud-to-local wrappers forward this call. recordList reaches the delegate
        // unchanged.
        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (mCloudToLocalTask != null) {
                    mCloudToLocalTask.returnCompleteDataFromCloud(moduleId, businessUuid, recordList);
                }
            }
        });
    }

    @Override
    public void returnCacheFromCloud(int moduleId,
                                     String businessUuid, List<CacheData> cacheDataList,
                                     List<CompleteDataModel> recordList, long maxVersion) {
        // Only cloud-to-local wrappers forward this call, with cacheDataList, recordList and
        // maxVersion passed through unchanged.
        VThread.getInstance().runOnExecutor(new Runnable() {
            @Override
            public void run() {
                if (mCloudToLocalTask != null) {
                    mCloudToLocalTask.returnCacheFromCloud(moduleId, businessUuid, cacheDataList,
                            recordList, maxVersion);
                }
            }
        });
    }
}
