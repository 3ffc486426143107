/*
 * Records the outcome of one upload: a numeric status and message, plus the id, source path, meta
 * id, md5 and requestFrom it relates to. The two-argument constructor sets only status and
 * message, leaving the rest null or zero until setters fill them.
 */
package com.vivo.disk.um.model;

public class UploadedResultModel {
    private long mId;//id
    private String mFilePath;//源文件路径
    private String mMetaId;//关联id
    private String mMd5;//文件md5值
    private String mMsg;//上传结果信息
    private String mRequestFrom;//关联的requestFrom
    private int mStatus;//上传结果

    public UploadedResultModel() {
    }

    /**
     * Sets only status and message; for example new UploadedResultModel(1, "ok") gives getId 0 and
     * null path, meta id, md5 and requestFrom.
     */
    public UploadedResultModel(int status, String msg) {
        mStatus = status;
        mMsg = msg;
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

    public String getRequestFrom() {
        return mRequestFrom;
    }

    public int getStatus() {
        return mStatus;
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

    public void setRequestFrom(String requestFrom) {
        mRequestFrom = requestFrom;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public String toString() {
        // Lists every field except mRequestFrom, which is left out of the printed text.
        return "UploadedResultModel{mId=" + mId + ", mFilePath='" + mFilePath + '\'' + ", mMetaId='" + mMetaId + '\'' +
                ", mMd5='" + mMd5 + '\'' + ", mStatus=" + mStatus + ", mMsg='" + mMsg + '\'' + '}';
    }
}
