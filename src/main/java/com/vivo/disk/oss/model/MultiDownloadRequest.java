/*
 * Bundles the settings for a part-wise download: the DownloadInfo it belongs to, a download id, a
 * part size, header and callback-variable maps, and a progress callback typed to this request.
 */
package com.vivo.disk.oss.model;

import com.vivo.disk.dm.downloadlib.DownloadInfo;
import com.vivo.disk.oss.network.callback.OSSProgressCallback;
import com.vivo.disk.oss.network.request.OSSRequest;

import java.util.Map;

public class MultiDownloadRequest extends OSSRequest {
    private String mDownloadId;
    /**
     * Null until setCallbackVars is called.
     */
    private Map<String, String> mCallbackVars;
    /**
     * Default part size of 4194304 unless setPartSize replaces it.
     */
    private long mPartSize = 4194304;
    /**
     * Null until setHeader is called; unlike the header maps of the other request classes here, it
     * has no empty default.
     */
    private Map<String, String> mHeader;
    private OSSProgressCallback<MultiDownloadRequest> progressCallback;
    private DownloadInfo mDownloadInfo;

    /**
     * Takes no URI and passes none to OSSRequest; only the DownloadInfo is set.
     */
    public MultiDownloadRequest(DownloadInfo downloadInfo) {

        this.setDownloadInfo(downloadInfo);
    }

    public Map<String, String> getCallbackVars() {
        return mCallbackVars;
    }

    public String getDownloadId() {
        return mDownloadId;
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public Map<String, String> getHeader() {
        return mHeader;
    }

    public long getPartSize() {
        return mPartSize;
    }

    public OSSProgressCallback<MultiDownloadRequest> getProgressCallback() {
        return progressCallback;
    }

    public void setCallbackVars(Map<String, String> callbackVars) {
        this.mCallbackVars = callbackVars;
    }

    public void setDownloadId(String downloadId) {
        this.mDownloadId = downloadId;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.mDownloadInfo = downloadInfo;
    }

    public void setHeader(Map<String, String> header) {
        this.mHeader = header;
    }

    public void setPartSize(long partSize) {
        this.mPartSize = partSize;
    }

    public void setProgressCallback(OSSProgressCallback<MultiDownloadRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }

}
