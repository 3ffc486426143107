/*
 * Holds the outcome of a part-wise download: a success flag, false until setSuc is called, and the
 * DownloadInfo it concerns.
 */
package com.vivo.disk.oss.model;

import com.vivo.disk.dm.downloadlib.DownloadInfo;
import com.vivo.disk.oss.network.response.OSSResult;

/**
 * 分片下载completed结果
 */
public class CompleteMultipartDownloadResult extends OSSResult {
    private boolean mSuc;
    private DownloadInfo mDownloadInfo;

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public boolean isSuc() {
        return mSuc;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.mDownloadInfo = downloadInfo;
    }

    public void setSuc(boolean suc) {
        this.mSuc = suc;
    }
}
