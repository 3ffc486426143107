/*
 * Holds the outcome of an upload: a success flag, the UploadResult of a single-request upload, and
 * an UploadInfo that getDownloadInfo and setDownloadInfo read and write.
 */
package com.vivo.disk.oss.model;

import com.vivo.disk.oss.network.response.OSSResult;
import com.vivo.disk.oss.network.response.UploadResult;
import com.vivo.disk.um.uploadlib.UploadInfo;

/**
 * 分块上传 completed 结果
 */
public class CompleteMultipartUploadResult extends OSSResult {

    /**
     * MultiUploadTask fills this only on its single-request path; its multipart path sets just the
     * success flag.
     */
    private UploadResult mUploadResult;
    private boolean mSuc;
    private UploadInfo mUploadInfo;

    public UploadInfo getDownloadInfo() {
        return mUploadInfo;
    }

    public UploadResult getUploadResult() {
        return mUploadResult;
    }

    public boolean isSuc() {
        return mSuc;
    }

    public void setDownloadInfo(UploadInfo downloadInfo) {
        this.mUploadInfo = downloadInfo;
    }

    public void setSuc(boolean suc) {
        this.mSuc = suc;
    }

    public void setUploadResult(UploadResult uploadResult) {
        this.mUploadResult = uploadResult;
    }
}
