/*
 * Mutable, serializable holder for the parameters of one download request: source URL, title, save
 * path, meta id, source, priority and a deprecated file name. Each field has a plain getter and
 * setter with no validation, so any field may be null.
 */
package com.vivo.disk.dm.model;

import java.io.Serializable;

public class DownloadFileParamModel implements Serializable {

    private String mUrl;
    private String mTitle;
    private String mSavePath;
    private String mMetaId;
    private String mSource;
    /**
     * Defaults to 0 when setPriority is never called; any int is accepted.
     */
    private int mPriority;
    /**
     * Still stored, returned and printed by toString despite the deprecation marker.
     */
    @Deprecated
    private String mFileName;

    public String getFileName() {
        return mFileName;
    }

    public String getMetaId() {
        return mMetaId;
    }

    public int getPriority() {
        return mPriority;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public String getSource() {
        return mSource;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setMetaId(String metaId) {
        mMetaId = metaId;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setSavePath(String savePath) {
        mSavePath = savePath;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public String toString() {
        // Prints every field, including the deprecated one; a null String field appears as the
        // text null, e.g. mUrl='null'.
        return "DownloadFileParamModel{"
                + "mUrl='" + mUrl + '\''
                + ", mTitle='" + mTitle + '\''
                + ", mSavePath='" + mSavePath + '\''
                + ", mMetaId='" + mMetaId + '\''
                + ", mSource='" + mSource + '\''
                + ", mPriority=" + mPriority
                + ", mFileName='" + mFileName + '\''
                + '}';
    }
}
