/*
 * A serializable record of one transferred file. It holds the file's id, display name, path, size,
 * last-modified time, zip-relative path and restore timeout. It also carries the records tied to
 * that file: lists of convert texts, marks, media related info and photos, plus a single
 * sub-roles, summary text and trash bean. Every field starts as null or zero until its setter is
 * called. The setters store the given objects as they are, so list fields may stay null.
 */
package com.vivo.recordbase.core.bean;

import java.io.Serializable;
import java.util.List;

public class TransferFileBean implements Serializable {
    private List<ConvertTextBean> convertTextBeans;
    private String currentDisplayName;
    private int fileId;
    private List<MarkBean> markBeans;
    private List<MediaRelatedInfoBean> mediaRelatedInfoBeans;
    private List<PhotoBean> photoBeans;
    private SubRolesBean subRolesBean;
    private SummaryTextBean summaryTextBean;
    private TrashBean trashBean;
    private long tryRestoreTimeout;
    private String zipRelativePath;
    private String path;
    /**
     * These two fields have no access modifier, so other classes in this package can read or write
     * them directly, bypassing the getters and setters.
     */
    long lastModify;
    long size;

    public List<ConvertTextBean> getConvertTextBeans() {
        return convertTextBeans;
    }

    public String getCurrentDisplayName() {
        return currentDisplayName;
    }

    public int getFileId() {
        return fileId;
    }

    public long getLastModify() {
        return lastModify;
    }

    public List<MarkBean> getMarkBeans() {
        return markBeans;
    }

    public List<MediaRelatedInfoBean> getMediaRelatedInfoBeans() {
        return mediaRelatedInfoBeans;
    }

    public String getPath() {
        return path;
    }

    public List<PhotoBean> getPhotoBeans() {
        return photoBeans;
    }

    public long getSize() {
        return size;
    }

    public SubRolesBean getSubRolesBean() {
        return subRolesBean;
    }

    public SummaryTextBean getSummaryTextBean() {
        return summaryTextBean;
    }

    public TrashBean getTrashBean() {
        return trashBean;
    }

    public long getTryRestoreTimeout() {
        return tryRestoreTimeout;
    }

    public String getZipRelativePath() {
        return zipRelativePath;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through
     * getConvertTextBeans; the other list setters below behave the same way.
     */
    public void setConvertTextBeans(List<ConvertTextBean> convertTextBeans) {
        this.convertTextBeans = convertTextBeans;
    }

    public void setCurrentDisplayName(String currentDisplayName) {
        this.currentDisplayName = currentDisplayName;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void setMarkBeans(List<MarkBean> markBeans) {
        this.markBeans = markBeans;
    }

    public void setMediaRelatedInfoBeans(List<MediaRelatedInfoBean> mediaRelatedInfoBeans) {
        this.mediaRelatedInfoBeans = mediaRelatedInfoBeans;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhotoBeans(List<PhotoBean> photoBeans) {
        this.photoBeans = photoBeans;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSubRolesBean(SubRolesBean subRolesBean) {
        this.subRolesBean = subRolesBean;
    }

    public void setSummaryTextBean(SummaryTextBean summaryTextBean) {
        this.summaryTextBean = summaryTextBean;
    }

    public void setTrashBean(TrashBean trashBean) {
        this.trashBean = trashBean;
    }

    /**
     * The unit of this timeout is not fixed here; it is stored exactly as given.
     */
    public void setTryRestoreTimeout(long tryRestoreTimeout) {
        this.tryRestoreTimeout = tryRestoreTimeout;
    }

    public void setZipRelativePath(String zipRelativePath) {
        this.zipRelativePath = zipRelativePath;
    }
}
