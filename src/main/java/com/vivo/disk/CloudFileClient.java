/*
 * Serves as a single entry point that runs app-wide setup and then forwards upload and download
 * calls to the CloudUploadManager and CloudDownloadManager singletons. init must come first: it
 * stores the Application and callbacks in CoApplication, sets up security, device info, HTTP DNS
 * and the global transfer config, and then both managers. Start methods register the caller's
 * result callback, keyed by file path for uploads and by meta ID for downloads, before starting
 * the transfer. Upload starts turn a StopRequestException into failure results and stopped events.
 * Pause, resume, cancel, delete, query and listener calls pass straight through, and list variants
 * loop over the IDs.
 */
package com.vivo.disk;

import android.app.Application;

import com.vivo.disk.commonlib.GlobalConfigManager;
import com.vivo.disk.commonlib.TransferConfig;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.vivo.disk.commonlib.util.DeviceInfo;
import com.vivo.disk.commonlib.util.SecurityWrap;
import com.vivo.disk.dm.CloudDownloadManager;
import com.vivo.disk.dm.downloadlib.DownloadInfo;
import com.vivo.disk.dm.downloadlib.util.DmLog;
import com.vivo.disk.dm.listener.IDownloadResultCallback;
import com.vivo.disk.dm.listener.IDownloadStateListener;
import com.vivo.disk.dm.model.DownloadFileParamModel;
import com.vivo.disk.dm.model.DownloadResultModel;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.um.CloudUploadManager;
import com.vivo.disk.um.listener.IGetAccountInfoCallback;
import com.vivo.disk.um.listener.IUploadStateListener;
import com.vivo.disk.um.listener.IUploadedResultCallback;
import com.vivo.disk.um.listener.IdentifierCallback;
import com.vivo.disk.um.model.UploadFileParamModel;
import com.vivo.disk.um.model.UploadedResultModel;
import com.vivo.disk.um.uploadlib.UploadEventManager;
import com.vivo.disk.um.uploadlib.UploadInfo;
import com.vivo.disk.um.uploadlib.util.UmLog;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.HttpDnsSDKService;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供单例模式，统一提供调用接口。
 */
public class CloudFileClient implements ICloudFile, ICloudFile.IUpload, ICloudFile.IDownload {
    private static final String TAG = "CloudFileClient";
    /**
     * volatile so the unlocked first check in getInstance cannot see a half-built instance.
     */
    private static volatile CloudFileClient sInstance;
    /**
     * A zero-length array used only as the lock object for getInstance.
     */
    private static final byte[] sLock = new byte[0];
    /**
     * Set by the first init; every later init call only logs a warning and returns.
     */
    private static boolean sInit;

    private CloudFileClient() {
    }

    public static CloudFileClient getInstance() {
        if (null == sInstance) {
            synchronized (sLock) {
                if (null == sInstance) {
                    sInstance = new CloudFileClient();
                }
            }
        }

        return sInstance;
    }

    @Override
    public void init(Application app, IGetAccountInfoCallback accountInfoCallback, IdentifierCallback identifierCallback) {
        // Delegates with no TransferConfig, so GlobalConfigManager.init receives null.
        init(app, accountInfoCallback, identifierCallback, null);
    }

    @Override
    public void init(Application app, IGetAccountInfoCallback accountInfoCallback, IdentifierCallback identifierCallback, TransferConfig transferConfig) {
        if (sInit) {
            DmLog.w(TAG, "you have already init cloud file client!");
            return;
        }
        // The flag is set before the setup steps below run, so a second call returns early even if
        // the first call's setup threw.
        sInit = true;
        // Must come before anything that calls CoApplication.getApplication, such as the upload
        // failure path, which would otherwise throw a RuntimeException.
        CoApplication.getInstance().init(app, accountInfoCallback, identifierCallback);
        SecurityWrap.init(app);
        DeviceInfo.initInfo(app);

        HttpDnsSDKService.init(app, new ConfigOptions.Builder()
                .setPackageName("com.vivo.disk.um")
                .build());

        GlobalConfigManager.getInstance().init(transferConfig);

        // The managers are set up last, after the Application, security, device info, DNS and
        // global config are in place.
        CloudUploadManager.getInstance().init();
        CloudDownloadManager.getInstance().init();
    }

    @Override
    public void setParticularLogDebug(boolean isLog) {
        // One switch for both directions, applied to the upload manager first and then the
        // download manager.
        setUploadParticularLogDebug(isLog);
        setDownloadParticularLogDebug(isLog);
    }

    @Override
    public void setUploadParticularLogDebug(boolean isLog) {
        CloudUploadManager.getInstance().setParticularLogDebug(isLog);
    }

    @Override
    public void setDownloadParticularLogDebug(boolean isLog) {
        CloudDownloadManager.getInstance().setParticularLogDebug(isLog);
    }

    @Override
    public long startUpload(UploadFileParamModel uploadFileParamModel) {
        return startUpload(uploadFileParamModel, null);
    }

    @Override
    public List<Long> startUpload(List<UploadFileParamModel> models) {
        return startUpload(models, null);
    }

    @Override
    public long startUpload(UploadFileParamModel uploadFileParamModel, IUploadedResultCallback listener) {
        UploadedResultModel resultModel = null;
        try {
            UmLog.i(TAG, "start upload single file:" + uploadFileParamModel);
            // The listener is registered under the file path before uploadFile runs, and on the
            // normal path the returned value is passed back unchanged.
            CloudUploadManager.getInstance().addUploadedResultCallback(uploadFileParamModel.getFilePath(), listener);
            return CloudUploadManager.getInstance().uploadFile(uploadFileParamModel);
        } catch (StopRequestException e) {
            if (listener != null) {
                resultModel = createUploadedResultModel(uploadFileParamModel.getFilePath(),
                        e.getFinalStatus(), e.getMessage());
                listener.uploadResult(resultModel);
            }
            UploadInfo uploadInfo = UploadInfo.createFailUploadInfo(CoApplication.getApplication(),
                    uploadFileParamModel.getFilePath(), e.getFinalStatus(), e.getMessage());
            UploadEventManager.getInstance().dispatchUploadStopped(uploadInfo);
        }
        // Reached only after a StopRequestException, so -1 marks a single upload that never got an
        // ID.
        return -1;
    }

    @Override
    public List<Long> startUpload(List<UploadFileParamModel> models, IUploadedResultCallback listener) {
        // An empty batch (as CollectionUtils judges it) starts nothing, sends the listener a
        // result with status 420 and returns null.
        if (CollectionUtils.isEmpty(models)) {
            if (listener != null) {
                UploadedResultModel resultModel = new UploadedResultModel(420,
                        "param model is null.");
                listener.uploadResult(resultModel);
            }
            return null;
        }

        // Builds parallel lists, so index i of filePathList is the path of fileParamList's entry
        // i; the second list is a copy of models.
        List<String> filePathList = new ArrayList<>();
        List<UploadFileParamModel> fileParamList = new ArrayList<>();
        for (UploadFileParamModel uploadFileParamModel : models) {
            filePathList.add(uploadFileParamModel.getFilePath());
            fileParamList.add(uploadFileParamModel);
        }
        // Unlike the single-file start, the callback is registered outside the try, so it stays
        // registered for every path even when the batch start fails.
        CloudUploadManager.getInstance().addUploadedResultCallback(filePathList, listener);
        UploadedResultModel uploadedResultModel = null;
        try {
            UmLog.i(TAG, "start upload multi file");
            return CloudUploadManager.getInstance().uploadFileList(fileParamList);
        } catch (StopRequestException e) {
            // As in the single-file path, stop events for each file are sent with or without a
            // listener.
            for (UploadFileParamModel uploadFileParamModel : fileParamList) {
                // One exception fails the whole batch: each file receives the same status and
                // message. For a batch of 3 files with a listener, that gives 3 listener results
                // and 3 stopped events.
                if (listener != null) {
                    uploadedResultModel = createUploadedResultModel(uploadFileParamModel.getFilePath(),
                            e.getFinalStatus(),
                            e.getMessage());
                    listener.uploadResult(uploadedResultModel);
                }
                UploadInfo uploadInfo = UploadInfo.createFailUploadInfo(CoApplication.getApplication(),
                        uploadFileParamModel.getFilePath(), e.getFinalStatus(), e.getMessage());
                UploadEventManager.getInstance().dispatchUploadStopped(uploadInfo);
            }
        }
        // Reached only after a StopRequestException, so a failed batch returns null rather than a
        // list.
        return null;
    }

    /**
     * Builds a failure result for one file path, with status set to the error code and msg set to
     * the message. Both upload start methods use it when a StopRequestException is caught.
     */
    public UploadedResultModel createUploadedResultModel(String filePath, int errorCode, String errorMessage) {
        UploadedResultModel uploadedResultModel = new UploadedResultModel();
        uploadedResultModel.setFilePath(filePath);
        uploadedResultModel.setMetaId("");
        uploadedResultModel.setStatus(errorCode);
        uploadedResultModel.setMsg(errorMessage);
        return uploadedResultModel;
    }

    @Override
    public void pauseUpload(long id) {
        CloudUploadManager.getInstance().pause(id);
    }

    @Override
    public void pauseUpload(List<Long> ids) {
        // An empty list does nothing, and otherwise each ID is paused with a separate manager
        // call. The resume and cancel list methods below follow the same pattern.
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        for (Long id : ids) {
            CloudUploadManager.getInstance().pause(id);
        }
    }

    @Override
    public void resumeUpload(long id) {
        CloudUploadManager.getInstance().resume(id);
    }

    @Override
    public void resumeUpload(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        for (Long id : ids) {
            CloudUploadManager.getInstance().resume(id);
        }
    }

    @Override
    public void cancelUpload(long id) {
        CloudUploadManager.getInstance().cancel(id);
    }

    @Override
    public void cancelUpload(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        for (Long id : ids) {
            CloudUploadManager.getInstance().cancel(id);
        }
    }

    @Override
    public int delUploadFileBySource(String externalId) {
        // Returns the upload manager's count or status unchanged.
        return CloudUploadManager.getInstance().delFileBySource(externalId);
    }

    @Override
    public int delFileById(long id) {
        return CloudUploadManager.getInstance().delFileById(id);
    }

    @Override
    public long startDownload(DownloadFileParamModel downloadFileParamModel) {
        return startDownload(downloadFileParamModel, null);
    }

    @Override
    public List<Long> startDownload(List<DownloadFileParamModel> modelList) {
        return startDownload(modelList, null);
    }

    /**
     * No exception is caught here, unlike startUpload: the callback is registered under the meta
     * ID, and the download manager's return value or exception reaches the caller directly.
     */
    @Override
    public long startDownload(DownloadFileParamModel downloadFileParamModel, IDownloadResultCallback listener) {
        DmLog.i(TAG, "start download single file:" + downloadFileParamModel);
        CloudDownloadManager.getInstance().addDownloadedResultCallback(downloadFileParamModel.getMetaId(), listener);
        return CloudDownloadManager.getInstance().downloadFile(downloadFileParamModel);
    }

    @Override
    public List<Long> startDownload(List<DownloadFileParamModel> models, IDownloadResultCallback listener) {
        // An empty batch starts nothing, reports status 461 to the listener if there is one, and
        // returns null.
        if (CollectionUtils.isEmpty(models)) {
            if (listener != null) {
                DownloadResultModel resultModel = new DownloadResultModel(461, "param model is " +
                        "null.");
                listener.downloadResult(resultModel);
            }
            return null;
        }

        List<String> metaIdList = new ArrayList<>();
        List<DownloadFileParamModel> fileParamList = new ArrayList<>();
        for (DownloadFileParamModel downloadFileParamModel : models) {
            metaIdList.add(downloadFileParamModel.getMetaId());
            fileParamList.add(downloadFileParamModel);
        }

        // Every meta ID gets the same listener before the list starts, and the manager's ID list
        // is returned unchanged.
        CloudDownloadManager.getInstance().addDownloadedResultCallback(metaIdList, listener);
        DmLog.i(TAG, "start download file");
        return CloudDownloadManager.getInstance().downloadFileList(fileParamList);
    }

    @Override
    public void pauseDownload(long id) {
        CloudDownloadManager.getInstance().pause(id);
    }

    @Override
    public void pauseDownload(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        for (Long id : ids) {
            CloudDownloadManager.getInstance().pause(id);
        }
    }

    @Override
    public void resumeDownload(long id) {
        CloudDownloadManager.getInstance().resume(id);
    }

    @Override
    public void resumeDownload(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        for (Long id : ids) {
            CloudDownloadManager.getInstance().resume(id);
        }
    }

    @Override
    public void cancelDownload(long id) {
        CloudDownloadManager.getInstance().cancel(id);
    }

    @Override
    public void cancelDownload(List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        for (Long id : ids) {
            CloudDownloadManager.getInstance().cancel(id);
        }
    }

    @Override
    public int delDownloadFileBySource(String externalId) {
        return CloudDownloadManager.getInstance().delDownloadFileBySource(externalId);
    }

    /**
     * Not part of ICloudFile, so callers must hold a CloudFileClient, not the interface, to use
     * it.
     */
    public boolean isCloudFileMetaIdValid(String metaId) {
        return CloudDownloadManager.getInstance().isCloudFileMetaIdValid(metaId);
    }

    @Override
    public List<UploadInfo> queryUploadingList() {
        // The query methods return the managers' lists as they are.
        return CloudUploadManager.getInstance().queryUploadingList();
    }

    @Override
    public List<UploadInfo> queryUploadedList() {
        return CloudUploadManager.getInstance().queryUploadedList();
    }

    @Override
    public List<DownloadInfo> queryDownloadingList() {
        return CloudDownloadManager.getInstance().queryDownloadingList();
    }

    @Override
    public List<DownloadInfo> queryDownloadedList() {
        return CloudDownloadManager.getInstance().queryDownloadedList();
    }

    @Override
    public void setUploadStateListener(IUploadStateListener listener) {
        // Upload state events go to a single listener held by the upload manager, and
        // removeUploadStateListener clears it.
        CloudUploadManager.getInstance().setUploadStateListener(listener);
    }

    @Override
    public void removeUploadStateListener() {
        CloudUploadManager.getInstance().removeUploadStateListener();
    }

    @Override
    public void clearUploadedResultCallback() {
        // Drops the result callbacks registered by the startUpload calls.
        CloudUploadManager.getInstance().clearUploadedResultCallback();
    }

    @Override
    public void setDownloadStateListener(IDownloadStateListener listener) {
        CloudDownloadManager.getInstance().setDownloadStateListener(listener);
    }

    @Override
    public void removeDownloadStateListener() {
        CloudDownloadManager.getInstance().removeDownloadStateListener();
    }

    @Override
    public void clearDownloadedResultCallback() {
        CloudDownloadManager.getInstance().clearDownloadedResultCallback();
    }
}
