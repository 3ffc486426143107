package com.vivo.disk.oss.model;

import java.util.Date;

/**
 * multipart upload
 */
public class MultipartUpload {
    /**
     * Plain holder with no validation; every field stays null until its setter runs.
     */
    private Date initiated;
    private String key;
    private String storageClass;
    /**
     * Identifies the multipart upload that the key belongs to; it is stored as given and never
     * checked here.
     */
    private String uploadId;

    /**
     * get initiated time
     *
     * @return initiated time
     */
    public Date getInitiated() {
        return initiated;
    }

    /**
     * get key
     *
     * @return key
     */
    public String getKey() {
        return key;
    }

    /**
     * get storage class
     *
     * @return storage class
     */
    public String getStorageClass() {
        return storageClass;
    }

    /**
     * get upload id
     *
     * @return upload id
     */
    public String getUploadId() {
        return uploadId;
    }

    public void setInitiated(Date initiated) {
        this.initiated = initiated;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStorageClass(String storageClass) {
        this.storageClass = storageClass;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
