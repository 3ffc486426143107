/*
 * Sets out the client contract: init overloads and a log switch at the top level, with uploads in
 * IUpload and downloads in IDownload. CloudFileClient implements all three. Start methods return
 * transfer IDs that the pause, resume and cancel methods take back.
 */
package com.vivo.disk;

import android.app.Application;

import com.vivo.disk.commonlib.TransferConfig;
import com.vivo.disk.dm.downloadlib.DownloadInfo;
import com.vivo.disk.dm.listener.IDownloadResultCallback;
import com.vivo.disk.dm.listener.IDownloadStateListener;
import com.vivo.disk.dm.model.DownloadFileParamModel;
import com.vivo.disk.um.listener.IGetAccountInfoCallback;
import com.vivo.disk.um.listener.IUploadStateListener;
import com.vivo.disk.um.listener.IUploadedResultCallback;
import com.vivo.disk.um.listener.IdentifierCallback;
import com.vivo.disk.um.model.UploadFileParamModel;
import com.vivo.disk.um.uploadlib.UploadInfo;

import java.util.List;

public interface ICloudFile {
    void init(Application application, IGetAccountInfoCallback accountCallBack, IdentifierCallback identifierCallback);

    /**
     * The three-argument init is the same call with no TransferConfig; in CloudFileClient only the
     * first call to either form has any effect.
     */
    void init(Application application, IGetAccountInfoCallback accountCallBack, IdentifierCallback identifierCallback, TransferConfig transferConfig);

    void setParticularLogDebug(boolean isLog);

    interface IUpload {
        /**
         * Returns the upload ID; CloudFileClient returns -1 when the start stops with a
         * StopRequestException.
         */
        long startUpload(UploadFileParamModel uploadFileParamModel);

        long startUpload(UploadFileParamModel uploadFileParamModel, IUploadedResultCallback callback);

        List<Long> startUpload(List<UploadFileParamModel> params);

        /**
         * The callback may be null; CloudFileClient returns null for an empty list or a failed
         * start.
         */
        List<Long> startUpload(List<UploadFileParamModel> params, IUploadedResultCallback callback);

        void setUploadParticularLogDebug(boolean isLog);

        void pauseUpload(long id);

        void pauseUpload(List<Long> ids);

        void resumeUpload(long id);

        void resumeUpload(List<Long> ids);

        void cancelUpload(long id);

        void cancelUpload(List<Long> ids);

        int delUploadFileBySource(String metaId);

        /**
         * Deletion by ID exists only for uploads; IDownload has no counterpart.
         */
        int delFileById(long id);

        List<UploadInfo> queryUploadingList();

        List<UploadInfo> queryUploadedList();

        void setUploadStateListener(IUploadStateListener listener);

        void removeUploadStateListener();

        /**
         * Removes the per-file result callbacks, while the state listener is removed separately
         * through removeUploadStateListener.
         */
        void clearUploadedResultCallback();
    }

    interface IDownload {
        long startDownload(DownloadFileParamModel downloadFileParamModel);

        List<Long> startDownload(List<DownloadFileParamModel> downloadFileParamModelList);

        /**
         * The callback is keyed by the model's meta ID, and the returned ID is used by
         * pauseDownload, resumeDownload and cancelDownload.
         */
        long startDownload(DownloadFileParamModel downloadFileParamModel, IDownloadResultCallback callback);

        /**
         * The list form returns null for an empty list and reports the failure to a non-null
         * callback.
         */
        List<Long> startDownload(List<DownloadFileParamModel> downloadFileParamModelList, IDownloadResultCallback callback);

        void setDownloadParticularLogDebug(boolean isLog);

        void pauseDownload(long id);

        void pauseDownload(List<Long> ids);

        void resumeDownload(long id);

        void resumeDownload(List<Long> ids);

        void cancelDownload(long id);

        void cancelDownload(List<Long> ids);

        int delDownloadFileBySource(String metaId);

        List<DownloadInfo> queryDownloadingList();

        List<DownloadInfo> queryDownloadedList();

        void setDownloadStateListener(IDownloadStateListener listener);

        void removeDownloadStateListener();

        /**
         * Removes the per-file download result callbacks, while the state listener stays until
         * removeDownloadStateListener.
         */
        void clearDownloadedResultCallback();
    }
}
