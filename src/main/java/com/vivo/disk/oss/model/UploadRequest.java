package com.vivo.disk.oss.model;

import com.vivo.disk.oss.network.callback.OSSProgressCallback;
import com.vivo.disk.oss.network.callback.OSSRetryCallback;
import com.vivo.disk.oss.network.request.OSSRequest;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * upload request
 */
public class UploadRequest extends OSSRequest {
    /**
     * An upload has either in-memory data or a file path, depending on which constructor was used;
     * the other stays null unless set later.
     */
    private String mOpenId;

    private String mUploadFilePath;

    private byte[] mUploadData;

    private Map<String, String> mRequestHeaders;

    private OSSProgressCallback<UploadRequest> mProgressCallback;

    private OSSRetryCallback mRetryCallback;

    private String mCheckSum;

    private String mCheckSumVersion;

    private String mMetaId;

    private String mStsToken;


    /**
     * Uploads from memory; the file path stays null.
     */
    public UploadRequest(URI uploadUrl, byte[] uploadData) {
        super(uploadUrl);
        mRequestHeaders = new HashMap<>();
        setUploadData(uploadData);
    }

    /**
     * Uploads from a file path; the data stays null.
     */
    public UploadRequest(URI uploadUrl, String uploadFilePath) {
        super(uploadUrl);
        mRequestHeaders = new HashMap<>();
        setUploadFilePath(uploadFilePath);
    }

    /**
     * add header
     *
     * @param key   header key
     * @param value header value
     */
    public void addHeader(String key, String value) {
        // Writes to the current map, so an earlier setter that stored a shared or null map affects
        // this call.
        mRequestHeaders.put(key, value);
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
     * get check sum version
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
     * @return open id
     */
    public String getOpenId() {
        return mOpenId;
    }


    /**
     * get progress callback
     *
     * @return progress callback
     */
    public OSSProgressCallback<UploadRequest> getProgressCallback() {
        return mProgressCallback;
    }

    /**
     * get request headers
     *
     * @return request headers
     */
    public Map<String, String> getRequestHeaders() {
        // Returns the live map, so changes made by callers go into the request.
        return mRequestHeaders;
    }

    /**
     * get retry callback
     *
     * @return retry callback
     */
    public OSSRetryCallback getRetryCallback() {
        return mRetryCallback;
    }

    /**
     * get sts token
     *
     * @return sts token
     */
    public String getStsToken() {
        return mStsToken;
    }

    /**
     * get upload data
     *
     * @return upload data
     */
    public byte[] getUploadData() {
        return mUploadData;
    }

    /**
     * get upload file
     *
     * @return  upload file
     */
    public String getUploadFilePath() {
        return mUploadFilePath;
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
     * @param metaId  meta id
     */
    public void setMetaId(String metaId) {
        this.mMetaId = metaId;
    }

    /**
     * set open id
     *
     * @param openId open id
     */
    public void setOpenId(String openId) {
        this.mOpenId = openId;
    }

    /**
     * set progress callback
     *
     * @param progressCallback progress callback
     */
    public void setProgressCallback(OSSProgressCallback<UploadRequest> progressCallback) {
        this.mProgressCallback = progressCallback;
    }

    /**
     * set retry callback
     *
     * @param retryCallback  retry callback
     */
    public void setRetryCallback(OSSRetryCallback retryCallback) {
        this.mRetryCallback = retryCallback;
    }

    /**
     * set sts token
     *
     * @param stsToken  sts token
     */
    public void setStsToken(String stsToken) {
        this.mStsToken = stsToken;
    }

    /**
     * set upload data
     *
     * @param uploadData upload data
     */
    public void setUploadData(byte[] uploadData) {
        // Setting data does not clear the file path; both can end up set.
        this.mUploadData = uploadData;
    }

    /**
     * set upload file path
     *
     * @param filePath upload file path
     */
    public void setUploadFilePath(String filePath) {
        // Setting a path does not clear the in-memory data.
        this.mUploadFilePath = filePath;
    }
}
