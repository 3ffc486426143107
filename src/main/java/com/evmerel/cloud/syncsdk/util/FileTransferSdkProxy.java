/*
 * Wraps the CloudFileClient singleton so sync code can start, pause, resume and cancel file
 * uploads and downloads, and purge the client's transfer records for a source. uploadFile and
 * downloadFile copy fields from a FileInfo into the client's parameter model and register an
 * anonymous result callback. They report onStart right away when the client returns a non-negative
 * task id. The final outcome arrives later through that callback, which first checks that the
 * result belongs to this transfer, then writes result fields into the same FileInfo object before
 * handing it to the IFileCallback. The pause, resume and cancel methods take the task id that
 * onStart delivered.
 */
package com.evmerel.cloud.syncsdk.util;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.interf.IFileCallback;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;
import com.evmerel.cloud.syncsdk.util.filelog.LogToFileUtil;
import com.vivo.disk.CloudFileClient;
import com.vivo.disk.dm.listener.IDownloadResultCallback;
import com.vivo.disk.dm.model.DownloadFileParamModel;
import com.vivo.disk.dm.model.DownloadResultModel;
import com.vivo.disk.um.listener.IUploadedResultCallback;
import com.vivo.disk.um.model.UploadFileParamModel;
import com.vivo.disk.um.model.UploadedResultModel;

/**
 * file transfer sdk proxy.
 */
public class FileTransferSdkProxy {
    private static final String TAG = "FileTransferSdk";

    /**
     * Each of the six pause, resume and cancel methods logs at debug level and passes the task id
     * through to the client unchanged, so the id must be one returned by startUpload or
     * startDownload.
     */
    public static void pauseUpload(long taskID) {
        LogUtil.d(TAG, "dpauseUpload: " + taskID);
        CloudFileClient.getInstance().pauseUpload(taskID);
    }

    public static void resumeUpload(long taskID) {
        LogUtil.d(TAG, "resumeUpload: " + taskID);
        CloudFileClient.getInstance().resumeUpload(taskID);
    }

    public static void cancelUpload(long taskID) {
        LogUtil.d(TAG, "cancelUpload: " + taskID);
        CloudFileClient.getInstance().cancelUpload(taskID);
    }

    public static void pauseDownload(long taskID) {
        LogUtil.d(TAG, "pauseDownload: " + taskID);
        CloudFileClient.getInstance().pauseDownload(taskID);
    }

    public static void resumeDownload(long taskID) {
        LogUtil.d(TAG, "resumeDownload: " + taskID);
        CloudFileClient.getInstance().resumeDownload(taskID);
    }

    public static void cancelDownload(long taskID) {
        LogUtil.d(TAG, "cancelDownload: " + taskID);
        CloudFileClient.getInstance().cancelDownload(taskID);
    }

    /**
     * A meta id is the value uploadFile stores as the FileInfo's file id on success and
     * downloadFile sends as the download's meta id; the client's answer is returned as is.
     */
    public static boolean isCloudFileMetaIdValid(String metaID) {
        LogUtil.d(TAG, "isCloudFileMetaIdValid: " + metaID);
        return CloudFileClient.getInstance().isCloudFileMetaIdValid(metaID);
    }

    /**
     * A null FileInfo returns without any callback at all, not even onFail, so the caller gets no
     * signal.
     */
    public static void uploadFile(FileInfo fileInfo, IFileCallback fileCallback) {
        if (fileInfo == null) {
            return;
        }

        UploadFileParamModel uploadFileParamModel = new UploadFileParamModel();
        uploadFileParamModel.setBizTag(fileInfo.getBizTag());
        uploadFileParamModel.setPath(fileInfo.getFilePath());
        uploadFileParamModel.setSource(fileInfo.getSource());
        uploadFileParamModel.setCategory(fileInfo.getCategory());
        uploadFileParamModel.setRequestFrom(fileInfo.getRequestFrom());
        // The pre-upload URL is fixed from Url.PRE_UPLOAD rather than taken from the FileInfo.
        uploadFileParamModel.setPreUploadUrl(Url.PRE_UPLOAD);

        // The callback captures fileInfo and fileCallback, so a later result mutates the same
        // FileInfo instance the caller passed in.
        IUploadedResultCallback uploadedResultCallback = new IUploadedResultCallback() {
            @Override
            public void uploadResult(UploadedResultModel uploadResultModel) {
                if (uploadResultModel == null) {
                    return;
                }
                // Results for other uploads can reach this callback, so a result is dropped unless
                // its path matches this file's path ignoring case. For example, "/sdcard/A.jpg"
                // matches "/sdcard/a.jpg".
                if (!StringUtil.equalsIgnoreCase(fileInfo.getFilePath(), uploadResultModel.getFilePath())) {
                    LogUtil.w(TAG, "the callback result upload file is error! Notice other upload process!");
                    return;
                }
                // The null check on the callback comes after the path filter, so only this file's
                // own results produce the error log.
                if (fileCallback == null) {
                    LogUtil.e(TAG, "uploadResult fail callBack is null");
                    return;
                }
                // Only status 200 counts as success. Any other value, including another 2xx such
                // as 201, takes the failure branch.
                if (uploadResultModel.getStatus() == 200) {
                    LogUtil.i(TAG, "upload success, uploadResultModel : " + uploadResultModel.toString());
                    LogToFileUtil.write("uploadFile success: " + uploadResultModel.getMetaId());
                    // On success the meta id becomes the file id, the MD5 becomes the checksum,
                    // and the result path is stored as extra info before onSuccess.
                    fileInfo.setFileId(uploadResultModel.getMetaId());
                    fileInfo.setCheckSum(uploadResultModel.getMd5());
                    fileInfo.setFileExtraInfo(uploadResultModel.getFilePath());
                    fileCallback.onSuccess(fileInfo);
                } else {
                    String errMsg = "upload file error status = " + uploadResultModel.getStatus()
                            + ", msg = " + uploadResultModel.getMsg();
                    LogToFileUtil.write(errMsg);
                    LogUtil.e(TAG, errMsg);
                    fileCallback.onFail(fileInfo.getFileName(), fileInfo.getFilePath(), uploadResultModel.getStatus(),
                            uploadResultModel.getMsg());
                    // After onFail, upload records are deleted for the whole source, not just for
                    // this file.
                    CloudFileClient.getInstance().delUploadFileBySource(fileInfo.getSource());
                }
            }
        };

        // onStart is only called when the returned id is at least 0; a negative id gets no start
        // notification from here. fileCallback is null-checked here, as it is inside the result
        // handler.
        long taskId = CloudFileClient.getInstance().startUpload(uploadFileParamModel, uploadedResultCallback);
        if (taskId > -1 && fileCallback != null) {
            fileCallback.onStart(fileInfo.getFileName(), fileInfo.getFilePath(), taskId);
        }
    }

    /**
     * Saves to the FileInfo's source path and identifies the remote file by its file id, which is
     * passed as the meta id.
     */
    public static void downloadFile(FileInfo fileInfo, IFileCallback callback) {
        String localPath = fileInfo.getFileSourcePath();
        LogUtil.i(TAG, "download path:" + localPath);
        DownloadFileParamModel downloadFileParamModel = new DownloadFileParamModel();

        downloadFileParamModel.setMetaId(fileInfo.getFileId());
        downloadFileParamModel.setSavePath(localPath);
        downloadFileParamModel.setSource(fileInfo.getSource());
        IDownloadResultCallback downloadResultCallback = new IDownloadResultCallback() {
            @Override
            public void downloadResult(DownloadResultModel downloadResultModel) {
                if (downloadResultModel == null) {
                    return;
                }
                LogUtil.i(TAG, "downLoadFileByDisk status = " + downloadResultModel.getStatus()
                        + ",msg:" + downloadResultModel.getMsg());
                // Download results are matched on meta id, ignoring case. Status is logged before
                // this check, so the log also shows results that belong to other downloads.
                if (!StringUtil.equalsIgnoreCase(fileInfo.getFileId(), downloadResultModel.getMetaId())) {
                    LogUtil.w(TAG, "the callback result download file is error! Notice other download process!");
                    return;
                }
                if (callback == null) {
                    LogUtil.e(TAG, "sdkSyncController, downLoadFileByDisk fail callBack is null");
                    return;
                }
                // As with upload, only status 200 is success. The caller's FileInfo then receives
                // the path and name reported by the result.
                if (downloadResultModel.getStatus() == 200) {
                    LogToFileUtil.write("downloadFile success: " + downloadResultModel.getMetaId());
                    LogUtil.i(TAG, "sdkSyncController, downLoadFileByDisk succ, " +
                            downloadResultModel.getFilePath());
                    fileInfo.setFilePath(downloadResultModel.getFilePath());
                    fileInfo.setFileName(downloadResultModel.getFileName());
                    callback.onSuccess(fileInfo);
                } else {
                    // Unlike uploadFile, a failed download does not delete any client records.
                    int code = downloadResultModel.getStatus();
                    String stringMsg = downloadResultModel.getMsg();
                    LogToFileUtil.write("download file error status = " + code + ", msg = " + stringMsg);
                    LogUtil.e(TAG, "sdkSyncController, downLoadFileByDisk fail, code = "
                            + code + ", msg = " + stringMsg);
                    callback.onFail(fileInfo.getFileName(), fileInfo.getFilePath(), code, stringMsg);
                }
            }
        };

        long downloadTaskId = CloudFileClient.getInstance().startDownload(downloadFileParamModel, downloadResultCallback);
        // onStart follows the same rule as uploadFile: it fires only for a task id of 0 or more,
        // and only when a callback is given.
        if (downloadTaskId > -1 && callback != null) {
            callback.onStart(fileInfo.getFileName(), fileInfo.getFilePath(), downloadTaskId);
        }
    }

    /**
     * Configs whose attachment flag is 0 or below are skipped. This lookup sits outside the try
     * block, so only the source lookup and the deletions below are guarded.
     */
    public static void clearTransferSdkDB(int configId) {
        if (SyncSdk.getInstance().getConfig(configId).getHasFileAttachment() <= 0) {
            return;
        }
        LogUtil.d(TAG, "clearTransferSdkDB: " + configId);
        try {
            String source = SyncSdk.getInstance().getConfig(configId).getSource();
            // Upload and download records for the config's source are both deleted. An exception
            // from either call is printed and swallowed, and if the upload deletion throws, the
            // download deletion is not attempted.
            CloudFileClient.getInstance().delUploadFileBySource(source);
            CloudFileClient.getInstance().delDownloadFileBySource(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
