/*
 * Receives upload state events from the uploader. Per-task events carry the UploadInfo together
 * with a status code, speed, or progress values. Network-change events carry long arrays covering
 * the tasks paused or restarted together.
 */
package com.vivo.disk.um.listener;

import com.vivo.disk.um.uploadlib.UploadInfo;

/**
 * 自身的上传对外接口
 */
public interface IUploadStateListener {
    void uploadSpeedChange(UploadInfo uploadInfo, long curSpeed);

    void uploadSuccess(UploadInfo uploadInfo,int statusCode);
    /**
     * 上传失败
     */
    void uploadFail(UploadInfo uploadInfo, int statusCode);

    void uploadStatusChanged(UploadInfo uploadInfo, int status);

    void uploadPaused(UploadInfo uploadInfo, int statusCode);

    /**
     * messgae holds the thumbnail upload failure text.
     */
    void onThumbUploadFail(UploadInfo uploadInfo, String messgae);
    /**
     * 上传进度变更
     */
    void uploadProgress(UploadInfo uploadInfo, long curBytes, long totalBytes, long avrSpeed);

    /**
     * 网络改变时暂停上传
     */
    void onUploadPausedByNetChange(long[] uploadInfos);

    /**
     * 网络改变时恢复上传任务
     */
    void onUploadStartByNetChange(long[] uploadInfos);
}
