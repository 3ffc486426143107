package com.vivo.disk.oss.model;

import com.vivo.disk.oss.network.callback.OSSProgressCallback;
import com.vivo.disk.oss.network.request.OSSRequest;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * upload part request
 */
public class UploadPartRequest extends OSSRequest {
    /**
     * The part index is fixed at construction but setPartIndex can change it later.
     */
    private int mPartIndex;

    private Map<String, String> mRequestHeaders;

    private OSSProgressCallback<UploadPartRequest> mProgressCallback;

    /**
     * The array is held by reference, so changing it after setPartContent changes what gets
     * uploaded.
     */
    private byte[] mPartContent;

    private String mOpenId;

    private String mUploadId;

    private String mMetaId;

    private String mCheckSum;

    private String mCheckSumVersion;

    /**
     * Starts with an empty, mutable header map; the part content must be set separately.
     */
    public UploadPartRequest(URI url, int partIndex) {
        super(url);
        mRequestHeaders = new HashMap<>();
        this.mPartIndex = partIndex;
    }


    /**
     * get check sum
     *
     * @return check sum
     */
    public String getCheckSum() {
        return mCheckSum;
    }

    /**
     * get  check sum version
     *
     * @return check sum version
     */
    public String getCheckSumVersion() {
        return mCheckSumVersion;
    }

    /**
     * get meta id
     *
     * @return meta id
     */
    public String getMetaId() {
        return mMetaId;
    }

    /**
     * get open id
     *
     * @return  open id
     */
    public String getOpenId() {
        return mOpenId;
    }

    /**
     * get part content
     *
     * @return part content
     */
    public byte[] getPartContent() {
        // Returns the internal array itself, not a copy.
        return mPartContent;
    }

    /**
     * get part index
     *
     * @return part index
     */
    public int getPartIndex() {
        return mPartIndex;
    }

    /**
     * get progress callback
     *
     * @return progress callback
     */
    public OSSProgressCallback<UploadPartRequest> getProgressCallback() {
        return mProgressCallback;
    }

    /**
     * get request headers
     *
     * @return request headers
     */
    public Map<String, String> getRequestHeaders() {
        return mRequestHeaders;
    }

    /**
     * get upload id
     *
     * @return upload id
     */
    public String getUploadId() {
        return mUploadId;
    }


    /**
     * set check sum
     *
     * @param checkSum check sum
     */
    public void setCheckSum(String checkSum) {
        this.mCheckSum = checkSum;
    }

    /**
     * set check sum version
     *
     * @param checkSumVersion check sum version
     */
    public void setCheckSumVersion(String checkSumVersion) {
        this.mCheckSumVersion = checkSumVersion;
    }

    /**
     * set meta id
     *
     * @param metaId meta id
     */
    public void setMetaId(String metaId) {
        this.mMetaId = metaId;
    }

    /**
     * set openid
     *
     * @param openId openid
     */
    public void setOpenId(String openId) {
        this.mOpenId = openId;
    }

    /**
     * set part content
     *
     * @param partContent part content
     */
    public void setPartContent(byte[] partContent) {
        this.mPartContent = partContent;
    }

    /**
     * set part index
     *
     * @param partIndex part index
     */
    public void setPartIndex(int partIndex) {
        this.mPartIndex = partIndex;
    }

    /**
     * set progress callback
     *
     * @param callback  progress callback
     */
    public void setProgressCallback(OSSProgressCallback<UploadPartRequest> callback) {
        this.mProgressCallback = callback;
    }

    /**
     * set request headers
     *
     * @param headers request headers
     */
    public void setRequestHeaders(Map<String, String> headers) {
        // Replaces the whole map; headers added earlier are lost, and a null map is stored as
        // given.
        this.mRequestHeaders = headers;
    }


    /**
     * set upload id
     *
     * @param uploadId  upload id
     */
    public void setUploadId(String uploadId) {
        this.mUploadId = uploadId;
    }
}
