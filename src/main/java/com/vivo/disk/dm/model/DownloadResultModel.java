/*
 * Mutable holder for the outcome of one download: row id, file name, MD5 string, status code,
 * message, meta id and final file path. Unlike the parameter model it is not Serializable. Callers
 * fill it through setters or through the status and message constructor.
 */
package com.vivo.disk.dm.model;

public class DownloadResultModel {

    private long mId;
    private String mFileName;
    private String mMd5;
    private int mStatus;
    private String mMsg;
    private String mMetaId;
    private String mFilePath;

    /**
     * Leaves mId and mStatus at 0 and every String field null.
     */
    public DownloadResultModel() {

    }

    /**
     * Sets only status and message; e.g. new DownloadResultModel(490, "x") leaves mId 0 and
     * mFilePath, mMd5, mFileName and mMetaId null.
     */
    public DownloadResultModel(int status, String msg) {
        mStatus = status;
        mMsg = msg;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getId() {
        return mId;
    }

    public String getMd5() {
        return mMd5;
    }

    public String getMetaId() {
        return mMetaId;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
    }

    public void setMetaId(String metaId) {
        mMetaId = metaId;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public String toString() {
        return "DownloadResultModel{"
                + "mId=" + mId
                + ", mFileName='" + mFileName + '\''
                + ", mMd5='" + mMd5 + '\''
                + ", mStatus=" + mStatus
                + ", mMsg='" + mMsg + '\''
                + ", mMetaId='" + mMetaId + '\''
                + ", mFilePath='" + mFilePath + '\''
                + '}';
    }
}
