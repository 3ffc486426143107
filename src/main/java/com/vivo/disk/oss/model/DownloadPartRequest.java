/*
 * Describes one part of a download: its byte bounds, its part number, a current byte count, the
 * part's content buffer and a progress callback typed to this request.
 */
package com.vivo.disk.oss.model;

import com.vivo.disk.oss.network.callback.OSSProgressCallback;
import com.vivo.disk.oss.network.request.OSSRequest;

public class DownloadPartRequest extends OSSRequest {
    private long startBytes;
    private long endBytes;
    private long currentBytes;
    /**
     * Whole-part buffer, stored and returned as the same array reference.
     */
    private byte[] partContent;
    private int partNumber;

    private OSSProgressCallback<DownloadPartRequest> progressCallback;

    /**
     * Leaves every field at its default: zero bounds, count and part number, and null content and
     * callback.
     */
    public DownloadPartRequest() {

    }

    /**
     * Sets only the bounds and part number; currentBytes starts at 0 and partContent stays null
     * until set.
     */
    public DownloadPartRequest(long startBytes, long endBytes, int partNumber) {
        this.startBytes = startBytes;
        this.endBytes = endBytes;
        this.partNumber = partNumber;
    }


    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getEndBytes() {
        return endBytes;
    }

    public byte[] getPartContent() {
        return partContent;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public OSSProgressCallback<DownloadPartRequest> getProgressCallback() {
        return progressCallback;
    }

    public long getStartBytes() {
        return startBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public void setEndBytes(long endBytes) {
        this.endBytes = endBytes;
    }

    public void setPartContent(byte[] partContent) {
        this.partContent = partContent;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public void setProgressCallback(OSSProgressCallback<DownloadPartRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void setStartBytes(long startBytes) {
        this.startBytes = startBytes;
    }
}
