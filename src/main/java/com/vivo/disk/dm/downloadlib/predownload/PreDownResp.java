/*
 * Result of the pre-download request, filled by PreDownParser and read by PreDownload. It extends
 * OSSResult, whose inherited status code drives the three error checks against PreDownloadCode. It
 * holds the server time, path prefix, direct-connection settings (operator, endpoint, bucket,
 * encryption mode, word and vector), the temporary token and its expiry, the file metadata and the
 * list of file parts with their total size. Part is an inner class and needs an enclosing
 * PreDownResp to be created, while MetaInfo and PreDownloadCode are static nested classes. Besides
 * the default empty part list, fields hold whatever the parser sets, and they stay null or zero
 * when the JSON section is missing.
 */
package com.vivo.disk.dm.downloadlib.predownload;

import com.vivo.disk.oss.network.response.OSSResult;

import java.util.ArrayList;
import java.util.List;

public class PreDownResp extends OSSResult {
    private String mAkSec;
    private String mAkid;
    /**
     * Sum of the part sizes as worked out by the parser; it stays 0 when no parts were sent.
     */
    private long mAllSize;
    private String mBucket;
    /**
     * Expiry on the local clock: local time at parse plus the distance between the server due time
     * and the server time.
     */
    private long mDueToCal;
    /**
     * Token expiry as the server sent it, on the server's clock.
     */
    private long mDueToMills;
    private String mEncryptCbcVector;
    private int mEncryptMode;
    private String mEncryptWord;
    private String mEndPoint;
    private MetaInfo mMetaInfo;
    private int mOperator;
    /**
     * Starts as an empty list, so getParts is non-null until setParts is given null.
     */
    private List<Part> mParts = new ArrayList<>();
    private String mPathPrefix;
    /**
     * Server clock reading at response time, used to offset the token expiry.
     */
    private long mServerMills;
    private String mStsToken;

    public String getAkSec() {
        return mAkSec;
    }

    public String getAkid() {
        return mAkid;
    }

    public long getAllSize() {
        return mAllSize;
    }

    public String getBucket() {
        return mBucket;
    }

    public long getDueToCal() {
        return mDueToCal;
    }

    public long getDueToMills() {
        return mDueToMills;
    }

    public String getEncryptCbcVector() {
        return mEncryptCbcVector;
    }

    public int getEncryptMode() {
        return mEncryptMode;
    }

    public String getEncryptWord() {
        return mEncryptWord;
    }

    public String getEndPoint() {
        return mEndPoint;
    }

    public MetaInfo getMetaInfo() {
        return mMetaInfo;
    }

    public int getOperator() {
        return mOperator;
    }

    public List<Part> getParts() {
        return mParts;
    }

    public String getPathPrefix() {
        return mPathPrefix;
    }

    public long getServerMills() {
        return mServerMills;
    }

    public String getStsToken() {
        return mStsToken;
    }

    /**
     * True when the inherited status code equals the detail-fetch failure code, 10006.
     */
    public boolean isErrorFileGetDetailFail() {
        return mStatusCode == PreDownloadCode.PREDOWNLOAD_ERROR_CODE_DETAIL_GET_FAIL;
    }

    /**
     * Matches code 20009; PreDownload maps it to stop code 453.
     */
    public boolean isErrorFileUnNotSupport() {
        return mStatusCode == PreDownloadCode.PREDOWNLOAD_ERROR_CODE_FILE_UN_NOT_SUPPORT;
    }

    /**
     * Matches code 20000; PreDownload maps it to stop code 452.
     */
    public boolean isErrorMetaIdInvalid() {
        return mStatusCode == PreDownloadCode.PREDOWNLOAD_ERROR_CODE_MEDIA_ID_INVALID;
    }

    public void setAkSec(String aks) {
        this.mAkSec = aks;

    }

    public void setAkid(String aki) {
        this.mAkid = aki;
    }

    public void setAllSize(long size) {

        this.mAllSize = size;
    }

    public void setBucket(String bucket) {

        this.mBucket = bucket;
    }

    /**
     * Despite the parameter name, the value passed in is the computed local expiry, not the
     * current time.
     */
    public void setDueToCal(long localTime) {

        this.mDueToCal = localTime;
    }

    public void setDueToMills(long dueToMills) {
        this.mDueToMills = dueToMills;

    }

    public void setEncryptCbcVector(String encryptCbcVector) {

        this.mEncryptCbcVector = encryptCbcVector;
    }

    public void setEncryptMode(int encryptMode) {

        this.mEncryptMode = encryptMode;
    }

    public void setEncryptWord(String encryptWord) {
        this.mEncryptWord = encryptWord;

    }

    public void setEndPoint(String endPoint) {
        this.mEndPoint = endPoint;

    }

    public void setMetaInfo(MetaInfo metaInfo) {

        this.mMetaInfo = metaInfo;
    }

    public void setOperator(int op) {
        this.mOperator = op;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getParts.
     */
    public void setParts(List<Part> list) {
        this.mParts = list;
    }

    public void setPathPrefix(String prefix) {
        this.mPathPrefix = prefix;

    }

    public void setServerMills(long serverMills) {
        this.mServerMills = serverMills;

    }

    public void setStsToken(String stsToken) {
        this.mStsToken = stsToken;

    }


    /**
     * Non-static, so creating one needs an outer PreDownResp, as in parser.new Part().
     */
    public class Part {
        private String mCheckSum;
        /**
         * Part index as sent by the server; no ordering or uniqueness is checked here.
         */
        private int mIdx;
        private String mPath;
        private long mSize;

        public String getCheckSum() {
            return mCheckSum;
        }

        public int getIdx() {
            return mIdx;
        }

        public String getPath() {
            return mPath;
        }

        public long getSize() {
            return mSize;
        }

        public void setCheckSum(String checkSum) {

            this.mCheckSum = checkSum;
        }

        public void setIdx(int index) {

            this.mIdx = index;
        }

        public void setPath(String path) {

            this.mPath = path;
        }

        public void setSize(long size) {

            this.mSize = size;
        }

    }

    /**
     * File metadata; its domain is used by PreDownload to build the download URI.
     */
    public static class MetaInfo {
        private String mChecksum;
        private String mDomain;
        private long mFileSize;
        private String mMetaId;
        private String mMimeType;

        public String getChecksum() {
            return mChecksum;
        }

        public String getDomain() {
            return mDomain;
        }

        public long getFileSize() {
            return mFileSize;
        }

        public String getMetaId() {
            return mMetaId;
        }

        public String getMimeType() {
            return mMimeType;
        }

        public void setChecksum(String checksum) {
            this.mChecksum = checksum;
        }

        public void setDomain(String domain) {
            this.mDomain = domain;
        }

        public void setFileSize(long size) {
            this.mFileSize = size;

        }

        public void setMetaId(String metaId) {
            this.mMetaId = metaId;
        }

        public void setMimeType(String mimeType) {

            this.mMimeType = mimeType;
        }
    }

    /**
     * Server codes that the is* checks compare against the inherited status code.
     */
    public static class PreDownloadCode {
        // fileId 无效.
        public static final int PREDOWNLOAD_ERROR_CODE_MEDIA_ID_INVALID = 20000;
        // 文件不支持下载.
        public static final int PREDOWNLOAD_ERROR_CODE_FILE_UN_NOT_SUPPORT = 20009;
        // 获取文件详情失败.
        public static final int PREDOWNLOAD_ERROR_CODE_DETAIL_GET_FAIL = 10006;

    }

}
