package com.evmerel.cloud.syncsdk.interf;

import com.evmerel.cloud.syncsdk.model.transform.FileInfo;

/**
 * 文件上传下载回调接口
 * 1.文件上传
 * 1.1 上传开始
 * 1.1.1上传进度 ignore
 * 1.2 上传结束 {@link #onSuccess(FileInfo)}
 * 1.3 上传失败 {@link #onFail(String, String, int, String)}
 * <p>
 * 2.文件下载
 * 2.1 下载开始
 * 2.1.1下载进度 ignore
 * 2.1 下载结束 {@link #onSuccess(FileInfo)}
 * 2.2 下载失败 {@link #onFail(String, String, int, String)}
 *
 */
public interface IFileCallback {

    /**
     * On start.
     *
     * @param guid           guid
     * @param localId        localId
     * @param fileTotalBytes fileTotalBytes
     */
    void onStart(String guid, String localId, long fileTotalBytes);

    /**
     * 上传/下载成功
     *
     * @param fileInfo FileInfo
     */
    void onSuccess(FileInfo fileInfo);

    /**
     * 上传/下载失败
     *
     * @param guid            guid
     * @param localId         localId
     * @param code            失败码
     * @param errMsg          失败描述
     */
    void onFail(String guid, String localId, int code, String errMsg);
}
