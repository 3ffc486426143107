/*
 * Bundles the settings for uploading one file: its UploadInfo, file path, part size, upload id,
 * callback maps, a progress callback and whether to upload in parts.
 */
package com.vivo.disk.oss.model;

import com.vivo.disk.oss.network.callback.MultiUploadProgressCallback;
import com.vivo.disk.oss.network.request.OSSRequest;
import com.vivo.disk.um.uploadlib.UploadInfo;

import java.util.Map;

public class MultiUploadRequest extends OSSRequest {
    /**
     * These fields are public as well as having getters and setters, so code can change them
     * without going through the setters.
     */
    public String uploadId;
    /**
     * Default part size 262144. MultiUploadTask divides the file length by it, so a 600000 length
     * gives 3 parts, the last one 75712 long.
     */
    public long partSize = 262144L;
    public Map<String, String> callbackVars;
    public String uploadFilePath;
    public MultiUploadProgressCallback progressCallback;
    public Map<String, String> callbackParam;

    private UploadInfo mUploadInfo;
    /**
     * False until setNeedAsPart(true) is called.
     */
    private boolean mNeedAsPart;

    /**
     * Only the UploadInfo is set; the maps, path and callback stay null until their setters run or
     * the fields are assigned.
     */
    public MultiUploadRequest(UploadInfo uploadInfo) {
        this.mUploadInfo = uploadInfo;
    }

    public Map<String, String> getCallbackParam() {
        return callbackParam;
    }

    public Map<String, String> getCallbackVars() {
        return callbackVars;
    }

    public long getPartSize() {
        return partSize;
    }

    public MultiUploadProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public String getUploadId() {
        return uploadId;
    }

    public UploadInfo getUploadInfo() {
        return mUploadInfo;
    }

    public boolean isNeedAsPart() {
        return mNeedAsPart;
    }

    public void setCallbackParam(Map<String, String> callbackParam) {
        this.callbackParam = callbackParam;
    }

    public void setCallbackVars(Map<String, String> callbackVars) {
        this.callbackVars = callbackVars;
    }

    public void setNeedAsPart(boolean needAsPart) {
        this.mNeedAsPart = needAsPart;
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public void setProgressCallback(MultiUploadProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setUploadInfo(UploadInfo uploadInfo) {
        this.mUploadInfo = uploadInfo;
    }
}
